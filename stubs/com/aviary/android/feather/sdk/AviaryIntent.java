/*
 * Stand-in for the Aviary image editor SDK, which is not served: the builder makes an Intent for
 * the stand-in editor (FeatherActivity), carrying the picture as its data and the chosen options as
 * extras. The editor saves the picture unedited and hands back the saved file.
 */
package com.aviary.android.feather.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.aviary.android.feather.sdk.internal.filters.ToolLoaderFactory;
import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;

public class AviaryIntent {

    public static class Builder {
        private final Intent intent;

        public Builder(Context context) {
            intent = new Intent(context, FeatherActivity.class);
        }

        public Builder setData(Uri uri) {
            intent.setData(uri);
            return this;
        }

        public Builder withOutputFormat(Bitmap.CompressFormat format) {
            intent.putExtra("output-format", format.name());
            return this;
        }

        public Builder withOutputSize(MegaPixels size) {
            intent.putExtra("output-size", size.name());
            return this;
        }

        public Builder withNoExitConfirmation(boolean value) {
            intent.putExtra("no-exit-confirmation", value);
            return this;
        }

        public Builder saveWithNoChanges(boolean value) {
            intent.putExtra("save-with-no-changes", value);
            return this;
        }

        public Builder withPreviewSize(int size) {
            intent.putExtra("preview-size", size);
            return this;
        }

        public Builder withToolList(ToolLoaderFactory.Tools[] tools) {
            String[] names = new String[tools.length];
            for (int i = 0; i < tools.length; i++) {
                names[i] = tools[i].name();
            }
            intent.putExtra("tools-list", names);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
