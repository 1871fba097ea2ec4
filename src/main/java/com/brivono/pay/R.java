package com.brivono.pay;

public final class R {
	private R() {
	}

	public static final class string {
		public static final int app_name = 2131427359;
		public static final int jdeferred = 2131427360;

		private string() {
		}

	}

	public static final class id {
		public static final int xi_help = 2131165309;
		public static final int zc_service = 2131296756;

		private id() {
		}
	}


}
