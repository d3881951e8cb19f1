/*
 * Shared constants for loading ad HTML into a WebView, the fixed ad sizes in dp used by
 * ObdanexAdView.init and ObdanexDialog, and small integer codes for horizontal and vertical
 * placement.
 */
package com.obdanex.cgatead;

public interface ObdanexConstants {
    String ENCODING = "utf-8";
    String MIME_TYPE = "text/html";
    /**
     * Passed as the base URL to loadDataWithBaseURL in ObdanexAdView.refresh, so relative
     * references in an ad tag resolve against this host.
     */
    String BASE_URL = "https://ad-api.example";
    int CONNECTION_TIME_OUT = 10000;
    int SO_TIME_OUT = 10000;

    // 広告サイズを定義。スポット作成時はこのサイズから選択してください。
    enum Size {
        /**
         * Widths and heights are in dp; ObdanexUtil.dpToPx converts them before layout.
         */
        BANNER_320X50(320, 50),
        BANNER_300X250(300, 250),
        BANNER_300X346(300, 346),
        ICON_57X57(57, 57),
        ICON_320X57(320, 57),
        BANNER_160X50(160, 50);

        private final int width;
        private final int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
    // 水平位置を定義
    class HORIZONTAL {
        /**
         * Placement codes run 1 to 3 on each axis.
         */
        static public int LEFT = 1;
        static public int CENTER_HORIZONTAL = 2;
        static public int RIGHT = 3;
    }

    // 垂直位置を定義
    class VERTICAL {
        static public int TOP = 1;
        static public int CENTER_VERTICAL = 2;
        static public int BOTTOM = 3;
    }
}
