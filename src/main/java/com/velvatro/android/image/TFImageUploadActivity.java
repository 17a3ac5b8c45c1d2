/*
 * Runs one media upload: it asks whether to upload a photo, a video or either, launches a picker,
 * optionally crops and edits a photo, then hands the file to UploadManager and finishes. Each step
 * is a startActivityForResult round trip keyed by a request code: 10 photo picker, 20 video
 * picker, 40 crop, 30 editor. The photo flow is 10, then 40 when an aspect ratio is set, then 30,
 * then upload; the video flow is 20, then upload. The outcome reaches the caller through the
 * static pendingCallback, which the upload callbacks may fire after the activity has finished.
 */
package com.velvatro.android.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.aviary.android.feather.sdk.internal.filters.ToolLoaderFactory;
import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;
import com.velvatro.android.activities.VPBaseActivity;
import com.velvatro.android.model.VenueRegistry;
import com.velvatro.android.network.UploadManager;
import com.velvatro.android.social.Logger;

public class TFImageUploadActivity extends VPBaseActivity {
  /**
   * Target address for the upload, read from the launch extras and set to null once an upload has
   * been started.
   */
  String uploadUrl = "";
  /**
   * Output location handed to the photo picker, used as a fallback when the picker returns no data
   * URI.
   */
  private Uri photoUri = null;
  /**
   * Photo currently being processed; after editing it holds the editor output with a file scheme.
   */
  private Uri currentPhotoUri = null;
  /**
   * Output location handed to the video picker, used as a fallback when no data URI comes back,
   * and cleared before upload.
   */
  private Uri videoUri = null;
  /**
   * Crop aspect from the extras; cropping happens only when both values are nonzero, see
   * hasAspectRatio.
   */
  private int aspectWidth = 0, aspectHeight = 0;

  /**
   * Shared with the dialog listeners and upload callbacks in this package. Each path that reports
   * a result nulls it right after, so later paths skip reporting; it must be set before a result
   * is reported or that result is dropped.
   */
  static UploadResultListener pendingCallback = null;

  /**
   * Static, so it replaces any listener still pending from an earlier run.
   */
  public static void setCallback(UploadResultListener listener) {
    pendingCallback = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // After recreation only state is restored and no prompt is shown again; saved keys use
    // hyphens, while launch extras use underscores.
    if (savedInstanceState != null) {
      //restore state
      uploadUrl = savedInstanceState.getString("upload-url");
      // A key absent from saved state means the value was null when saved, see
      // onSaveInstanceState.
      String uriString = savedInstanceState.getString("photo-uri");
      if (uriString != null) {
        photoUri = Uri.parse(uriString);
      } else {
        photoUri = null;
      }
      uriString = savedInstanceState.getString("current-photo-uri");
      if (uriString != null) {
        currentPhotoUri = Uri.parse(uriString);
      } else {
        currentPhotoUri = null;
      }

      uriString = savedInstanceState.getString("video-uri");
      if (uriString != null) {
        videoUri = Uri.parse(uriString);
      } else {
        videoUri = null;
      }

      // A zero default means no aspect ratio, so a restored run without these keys skips cropping.
      aspectWidth = savedInstanceState.getInt("aspect-width", 0);
      aspectHeight = savedInstanceState.getInt("aspect-height", 0);
    } else {
      // The activity must be started with extras: upload_url, plus optional select_photo,
      // select_video, aspect_width and aspect_height.
      Bundle b = getIntent().getExtras();
      uploadUrl = b.getString("upload_url");

      boolean selectPhoto = b.getBoolean("select_photo", false);
      boolean selectVideo = b.getBoolean("select_video", false);
      aspectWidth = b.getInt("aspect_width", 0);
      aspectHeight = b.getInt("aspect_height", 0);

      // Exactly one flag set picks a single-purpose yes/cancel prompt; both set or both unset fall
      // through to the chooser list. Example: select_photo true and select_video false show the
      // photo prompt.
      if (selectPhoto && !selectVideo) {
        // Ask for a photo
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Would you like to upload a photo?");
        // Not cancelable, so only the two buttons close it, and each button reports through its
        // own listener.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton("Cancel", new PhotoCancelListener(this));
        alertDialogBuilder.setPositiveButton("Yes", new PhotoChooseListener(this));
        AlertDialog photoAlert = alertDialogBuilder.create();
        photoAlert.show();
      } else if (!selectPhoto && selectVideo) {
        // ask for a video
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Would you like to upload a video?");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton("Cancel", new VideoCancelListener(this));
        alertDialogBuilder.setPositiveButton("Yes", new VideoChooseListener(this));
        AlertDialog videoAlert = alertDialogBuilder.create();
        videoAlert.show();
      } else {
        // ask for both
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Upload a photo or video?");
        // Item order matters: SourceChoiceListener maps position 0 to photo and 1 to video.
        alertDialogBuilder
                .setItems(new CharSequence[] {"Choose photo..", "Choose video..."},
                        new SourceChoiceListener(this));
        // The list dialog stays cancelable; a back press reports cancellation through
        // DialogCancelListener.
        alertDialogBuilder.setOnCancelListener(new DialogCancelListener(this));
        AlertDialog chooserAlert = alertDialogBuilder.create();

        chooserAlert.show();
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Clears both photo URIs but leaves videoUri and uploadUrl unchanged; callers report to
   * pendingCallback before calling it.
   */
  void finishWithResult(int result) {
    this.currentPhotoUri = null;
    this.photoUri = null;
    setResult(result);
    finish();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Only non-null values are written, and onCreate reads a missing key back as null; aspect
    // values are always written.
    super.onSaveInstanceState(outState);
    if (currentPhotoUri != null) {
      outState.putString("current-photo-uri", currentPhotoUri.toString());
    }
    if (photoUri != null) {
      outState.putString("photo-uri", photoUri.toString());
    }
    if (videoUri != null) {
      outState.putString("video-uri", videoUri.toString());
    }
    if (uploadUrl != null) {
      outState.putString("upload-url", uploadUrl);
    }
    outState.putInt("aspect-width", aspectWidth);
    outState.putInt("aspect-height", aspectHeight);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.log("Uploader requestCode", "" + requestCode);
    Logger.log("Uploader resultCode", "" + resultCode);

    // Photo picker result. A data URI returned by the picker wins; when data is null or has no
    // URI, photoUri, the location handed to the picker, is used instead.
    if (requestCode == 10) {
      // cancelled the picture taking / image selection.
      if (resultCode == Activity.RESULT_CANCELED) {
        // finish here.
        if (pendingCallback != null) {
          pendingCallback.onResult(true, false, true, "");
          pendingCallback = null;
        }
        finishWithResult(Activity.RESULT_CANCELED);
      }

      System.gc();

      Uri imageToCrop = null;
      if (data != null) {
        Logger.log("Uploader Intent", data.toString());
        imageToCrop = data.getData();
      }
      if (imageToCrop == null) {
        imageToCrop = photoUri;
      }

      // Continues only with a URI and RESULT_OK; with an aspect ratio the photo is cropped first
      // (request 40), otherwise it goes straight to the editor (request 30).
      if (imageToCrop != null && resultCode == Activity.RESULT_OK) {
        currentPhotoUri = imageToCrop;
        if (hasAspectRatio()) {
          startCrop(imageToCrop);
        } else {
          startAviaryEdit(imageToCrop);
        }
      } else {
        // fail.
        Logger.log("uploader fail", "photo null result");
        // Cancelled false with success false marks a failure rather than a user cancel.
        if (pendingCallback != null) {
          pendingCallback.onResult(false, false, true, "");
          pendingCallback = null;
        }
        finishWithResult(Activity.RESULT_CANCELED);
      }
    } else if (requestCode == 20) {
      // Video picker result; it has the same shape as the photo branch, but every report passes
      // isImage false.
      if (resultCode == Activity.RESULT_CANCELED) {
        // finish here.
        if (pendingCallback != null) {
          pendingCallback.onResult(true, false, false, "");
          pendingCallback = null;
        }
        finishWithResult(Activity.RESULT_CANCELED);
      }

      System.gc();

      Uri clipToUpload = null;
      if (data != null) {
        clipToUpload = data.getData();
      }
      if (clipToUpload == null) {
        clipToUpload = videoUri;
      }

      if (clipToUpload != null && resultCode == Activity.RESULT_OK) {
        // Cleared before upload, so onSaveInstanceState no longer stores a video location.
        videoUri = null;
        uploadVideo(clipToUpload);
      } else {
        // fail.
        Logger.log("uploader fail", "video null result");
        if (pendingCallback != null) {
          pendingCallback.onResult(false, false, false, "");
          pendingCallback = null;
        }
        finishWithResult(Activity.RESULT_CANCELED);
      }
    } else if (requestCode == 30) {
      // Editor result: on RESULT_OK the returned URI gets a file scheme and is uploaded;
      // RESULT_CANCELED is reported as a user cancel, and any other code as a failure.
      if (resultCode == Activity.RESULT_OK) {
        // post upload.
        this.currentPhotoUri = data.getData().buildUpon().scheme("file").build();
        Logger.log("Aviary -- currentPhotoUrl", this.currentPhotoUri.toString());

        uploadPhoto(currentPhotoUri);
      } else if (resultCode == Activity.RESULT_CANCELED) {
        Logger.log("upload fail", "photo edit cancelled");
        if (pendingCallback != null) {
          pendingCallback.onResult(true, false, true, "");
          pendingCallback = null;
        }
        finishWithResult(Activity.RESULT_CANCELED);
      } else {
        Logger.log("uploader fail", "photo edit fail");
        if (pendingCallback != null) {
          pendingCallback.onResult(false, false, true, "");
          pendingCallback = null;
        }
        finishWithResult(Activity.RESULT_CANCELED);
      }

    } else if (requestCode == 40) {
      // Crop result: Crop.getOutput reads the cropped file's URI from the returned intent and
      // passes it to the editor; a missing URI counts as a failure.
      if (resultCode == Activity.RESULT_OK) {
        Uri result = null;
        if (data != null) {
          result = com.soundcloud.android.crop.Crop.getOutput(data);
        }
        if (result != null) {
          startAviaryEdit(result);
        } else {
          Logger.log("uploader fail", "photo crop fail -- null result");
          if (pendingCallback != null) {
            pendingCallback.onResult(false, false, true, "");
            pendingCallback = null;
          }
          finishWithResult(Activity.RESULT_CANCELED);
        }
      } else if (resultCode == Activity.RESULT_CANCELED) {
        Logger.log("upload fail", "photo crop cancelled");
        if (pendingCallback != null) {
          pendingCallback.onResult(true, false, true, "");
          pendingCallback = null;
        }
        finishWithResult(Activity.RESULT_CANCELED);
      } else {
        Logger.log("uploader fail", "photo crop fail");
        if (pendingCallback != null) {
          pendingCallback.onResult(false, false, true, "");
          pendingCallback = null;
        }
        finishWithResult(Activity.RESULT_CANCELED);
      }

    }
  }

  /**
   * Opens the photo editor under request code 30 with JPEG output capped at 5 megapixels and a
   * 1024 preview.
   */
  private void startAviaryEdit(Uri uri) {
    final ToolLoaderFactory.Tools[] aspectFalseTools = {ToolLoaderFactory.Tools.STICKERS,
            ToolLoaderFactory.Tools.MEME, ToolLoaderFactory.Tools.DRAW,
            ToolLoaderFactory.Tools.CROP, ToolLoaderFactory.Tools.ORIENTATION,
            ToolLoaderFactory.Tools.REDEYE, ToolLoaderFactory.Tools.COLOR,
            ToolLoaderFactory.Tools.TEXT, ToolLoaderFactory.Tools.FRAMES,
            ToolLoaderFactory.Tools.OVERLAYS, ToolLoaderFactory.Tools.SHARPNESS,
            ToolLoaderFactory.Tools.WHITEN, ToolLoaderFactory.Tools.BLEMISH,
            ToolLoaderFactory.Tools.EFFECTS, ToolLoaderFactory.Tools.ENHANCE,
            ToolLoaderFactory.Tools.SPLASH, ToolLoaderFactory.Tools.FOCUS,
            ToolLoaderFactory.Tools.BLUR, ToolLoaderFactory.Tools.VIGNETTE,
            ToolLoaderFactory.Tools.LIGHTING};

    // Used when an aspect ratio is set and the crop step has already run; unlike the first list it
    // leaves out CROP, ORIENTATION, FRAMES and OVERLAYS.
    final ToolLoaderFactory.Tools[] aspectTrueTools = {ToolLoaderFactory.Tools.STICKERS,
            ToolLoaderFactory.Tools.MEME, ToolLoaderFactory.Tools.DRAW,
            ToolLoaderFactory.Tools.REDEYE, ToolLoaderFactory.Tools.COLOR,
            ToolLoaderFactory.Tools.TEXT, ToolLoaderFactory.Tools.SHARPNESS,
            ToolLoaderFactory.Tools.WHITEN, ToolLoaderFactory.Tools.BLEMISH,
            ToolLoaderFactory.Tools.EFFECTS, ToolLoaderFactory.Tools.ENHANCE,
            ToolLoaderFactory.Tools.SPLASH, ToolLoaderFactory.Tools.FOCUS,
            ToolLoaderFactory.Tools.BLUR, ToolLoaderFactory.Tools.VIGNETTE,
            ToolLoaderFactory.Tools.LIGHTING};

    // The tool list follows hasAspectRatio, matching whether the crop step ran before the editor.
    Intent i = new AviaryIntent.Builder(this).setData(uri)
            .withOutputFormat(Bitmap.CompressFormat.JPEG).withOutputSize(MegaPixels.Mp5)
            .withNoExitConfirmation(false).saveWithNoChanges(true).withPreviewSize(1024)
            .withToolList(hasAspectRatio() ? aspectTrueTools : aspectFalseTools).build();
    startActivityForResult(i, 30);
  }

  /**
   * Reserves a new photo file location, keeps it for the fallback in onActivityResult, and starts
   * the picker under request code 10; called from the dialog listeners.
   */
  final void pickPhoto() {
    this.photoUri = ImageUtils.getOutputMediaUri("clubhouse-photos", "jpg");
    startActivityForResult(ImageUtils.createImageChooserIntent(this.photoUri), 10);
  }

  /**
   * Same pattern for video under request code 20, passing quality, duration and size limits from
   * VenueRegistry to the picker intent.
   */
  final void pickVideo() {
    this.videoUri = ImageUtils.getOutputMediaUri("clubhouse-videos", "mp4");
    startActivityForResult(
            ImageUtils.createVideoChooserIntent(this.videoUri, VenueRegistry.getVideoQuality(),
                    VenueRegistry.getVideoDurationLimitSeconds(), VenueRegistry.getVideoSizeLimitBytes()),
            20);
  }

  /**
   * Crops to aspectWidth by aspectHeight into a new photo file and returns under request code 40.
   * Example: 16 and 9 give a 16:9 crop.
   */
  private void startCrop(Uri imageUri) {
    // crop the selected image using a widget
    Uri destination = ImageUtils.getOutputMediaUri("clubhouse-photos", "jpg");
    com.soundcloud.android.crop.Crop.of(imageUri, destination).withAspect(aspectWidth, aspectHeight)
            .start(this, 40);
  }

  /**
   * Passes a loaded bitmap rather than the file to UploadManager, then finishes at once with
   * RESULT_OK; the upload outcome arrives later through PhotoUploadCallback and pendingCallback,
   * not through this activity's result.
   */
  private void uploadPhoto(Uri imageUri) {
    // resize to 2048x2048
    Bitmap bitmap = ImageUtils.loadSampledBitmap(this, imageUri, 2048,
            2048);

    // fire off upload here.
    UploadManager.uploadImage(bitmap, uploadUrl, new PhotoUploadCallback(this));

    // Cleared after the upload call has taken the address, so later saved state no longer carries
    // it.
    uploadUrl = null;
    setResult(Activity.RESULT_OK);
    finish();
  }

  /**
   * Same pattern as uploadPhoto, but the file is sent by URI without resizing, and the outcome
   * arrives through VideoUploadCallback.
   */
  private void uploadVideo(Uri videoUri) {
    // fire off upload here.
    UploadManager.uploadVideo(videoUri, uploadUrl, new VideoUploadCallback(this));

    uploadUrl = null;
    setResult(Activity.RESULT_OK);
    finish();
  }

  /**
   * True only when both aspect values are nonzero; either one being zero, including the default,
   * means no crop. Example: 4 and 0 give false.
   */
  private boolean hasAspectRatio() {
    return (this.aspectHeight != 0 && this.aspectWidth != 0);
  }
}
