package com.welritor.images;

public final class R {
    public static final class attr {
        public static final int actualImageScaleType = 2130968615;
        public static final int backgroundImage = 2130968629;
        public static final int fadeDuration = 2130968823;
        public static final int failureImage = 2130968825;
        public static final int failureImageScaleType = 2130968826;
        public static final int overlayImage = 2130969035;
        public static final int placeholderImage = 2130969051;
        public static final int placeholderImageScaleType = 2130969052;
        public static final int pressedStateOverlayImage = 2130969058;
        public static final int progressBarAutoRotateInterval = 2130969061;
        public static final int progressBarImage = 2130969062;
        public static final int progressBarImageScaleType = 2130969063;
        public static final int retryImage = 2130969076;
        public static final int retryImageScaleType = 2130969077;
        public static final int roundAsCircle = 2130969084;
        public static final int roundBottomLeft = 2130969085;
        public static final int roundBottomRight = 2130969086;
        public static final int roundTopLeft = 2130969087;
        public static final int roundTopRight = 2130969088;
        public static final int roundWithOverlayColor = 2130969089;
        public static final int roundedCornerRadius = 2130969090;
        public static final int roundingBorderColor = 2130969091;
        public static final int roundingBorderWidth = 2130969092;
        public static final int viewAspectRatio = 2130969216;
    }

    public static final class styleable {
        public static final int[] GenericDraweeView = {R.attr.actualImageScaleType,
                R.attr.backgroundImage,
                R.attr.fadeDuration,
                R.attr.failureImage,
                R.attr.failureImageScaleType,
                R.attr.overlayImage,
                R.attr.placeholderImage,
                R.attr.placeholderImageScaleType,
                R.attr.pressedStateOverlayImage,
                R.attr.progressBarAutoRotateInterval,
                R.attr.progressBarImage,
                R.attr.progressBarImageScaleType,
                R.attr.retryImage,
                R.attr.retryImageScaleType,
                R.attr.roundAsCircle,
                R.attr.roundBottomLeft,
                R.attr.roundBottomRight,
                R.attr.roundTopLeft,
                R.attr.roundTopRight,
                R.attr.roundWithOverlayColor,
                R.attr.roundedCornerRadius,
                R.attr.roundingBorderColor,
                R.attr.roundingBorderWidth,
                R.attr.viewAspectRatio};

        public static final int GenericDraweeView_actualImageScaleType = 0;
        public static final int GenericDraweeView_backgroundImage = 1;
        public static final int GenericDraweeView_fadeDuration = 2;
        public static final int GenericDraweeView_failureImage = 3;
        public static final int GenericDraweeView_failureImageScaleType = 4;
        public static final int GenericDraweeView_overlayImage = 5;
        public static final int GenericDraweeView_placeholderImage = 6;
        public static final int GenericDraweeView_placeholderImageScaleType = 7;
        public static final int GenericDraweeView_pressedStateOverlayImage = 8;
        public static final int GenericDraweeView_progressBarAutoRotateInterval = 9;
        public static final int GenericDraweeView_progressBarImage = 10;
        public static final int GenericDraweeView_progressBarImageScaleType = 11;
        public static final int GenericDraweeView_retryImage = 12;
        public static final int GenericDraweeView_retryImageScaleType = 13;
        public static final int GenericDraweeView_roundAsCircle = 14;
        public static final int GenericDraweeView_roundBottomLeft = 15;
        public static final int GenericDraweeView_roundBottomRight = 16;
        public static final int GenericDraweeView_roundTopLeft = 17;
        public static final int GenericDraweeView_roundTopRight = 18;
        public static final int GenericDraweeView_roundWithOverlayColor = 19;
        public static final int GenericDraweeView_roundedCornerRadius = 20;
        public static final int GenericDraweeView_roundingBorderColor = 21;
        public static final int GenericDraweeView_roundingBorderWidth = 22;
        public static final int GenericDraweeView_viewAspectRatio = 23;
    }

    public static final class dimen {
        public static final int welritor_images_progress_bar_padding = 2131165529;
        public static final int welritor_images_progress_bar_width = 2131165530;
    }

    public static final class id {
        public static final int center = 2131296405;
        public static final int centerCrop = 2131296406;
        public static final int centerInside = 2131296407;
        public static final int fitCenter = 2131296527;
        public static final int fitEnd = 2131296528;
        public static final int fitStart = 2131296529;
        public static final int fitXY = 2131296530;
        public static final int focusCrop = 2131296533;
        public static final int none = 2131296690;
    }
}
