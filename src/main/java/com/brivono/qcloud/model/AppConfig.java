/*
 * Holds one flag: 0, the default, shows VIP and any other value hides it. toString yields Gson
 * JSON.
 */
package com.brivono.qcloud.model;

import com.google.gson.Gson;

public class AppConfig {

    //0 显示 1 不显示
    int isShowVip = 0;


    public boolean  IsShowVip(){
        return isShowVip==0;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
