package com.xw.repo;

public final class R {

	public static final class attr {
        public static final int x_clearDrawable = 0x7f040247;
        public static final int x_disableClear = 0x7f040248;
        public static final int x_disableEmoji = 0x7f040249;
        public static final int x_hidePwdDrawable = 0x7f04024a;
        public static final int x_separator = 0x7f04024b;
        public static final int x_showPwdDrawable = 0x7f04024c;
	 
	}
        public static final class drawable {
		
                public static final int x_et_svg_ic_clear_24dp=0x7f08015f;
                public static final int x_et_svg_ic_hide_password_24dp=0x7f080160;
                public static final int x_et_svg_ic_show_password_24dp=0x7f080161;
	}
        
        public static final class string {
        	public static final int app_name=0x7f0f0040;
        }
         
   public static final class styleable {
        public static final int[] XEditText={
            0x7f040247, 0x7f040248, 0x7f040249,
            0x7f04024a, 0x7f04024b, 0x7f04024c
        };
        public static final int XEditText_x_clearDrawable=0;
        public static final int XEditText_x_disableClear=1;
        public static final int XEditText_x_disableEmoji=2;
        public static final int XEditText_x_hidePwdDrawable=3;
        public static final int XEditText_x_separator=4;
        public static final int XEditText_x_showPwdDrawable=5;
    }
}
