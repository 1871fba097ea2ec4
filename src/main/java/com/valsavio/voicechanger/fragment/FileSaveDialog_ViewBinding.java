/*
 * Connects a FileSaveDialog to its inflated view: the constructor fills the dialog's two view
 * fields and routes both button clicks to its onClick, and unbind undoes all of it.
 */
package com.valsavio.voicechanger.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;

import com.fennero.voicechanger.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FileSaveDialog_ViewBinding implements Unbinder
{
    private FileSaveDialog target;

    private View saveView;
    private View cancelView;

    /**
     * Each lookup throws if the id is missing from the view or has the wrong type, so a layout
     * without these views fails at bind time.
     */
    public FileSaveDialog_ViewBinding(final FileSaveDialog target, View view)
    {
        this.target = target;

        target.mFileNameInput = Utils.findRequiredViewAsType(view, R.id.voice_dialog_save_file_name, "field 'mFileNameInput'",
                EditText.class);
        target.mAudioType = Utils.findRequiredViewAsType(view, R.id.voice_dialog_audio_type, "field 'mAudioType'", Spinner.class);

        this.saveView = Utils.findRequiredView(view, R.id.voice_dialog_save_button, "method 'onClick'");
        // The debouncing listener drops clicks that follow too quickly, so a double tap does not
        // call onClick twice.
        this.saveView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onClick(view);
            }
        });

        this.cancelView = Utils.findRequiredView(view, R.id.voice_dialog_cancel, "method 'onClick'");
        this.cancelView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind()
    {
        FileSaveDialog target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mFileNameInput = null;
        target.mAudioType = null;

        this.saveView.setOnClickListener(null);
        this.saveView = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
    }
}
