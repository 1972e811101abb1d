/*
 * Lets the engine ask the user for a gallery image and get it back as a PNG in the external cache
 * directory. PickImageFromGallery stores the requested file name and launches the gallery pick.
 * onActivityResult turns the returned content URI into a file path and an orientation, then hands
 * both to PickedImageTask on a new thread. The task scales, rotates and saves the image, and
 * reports to the engine through PickImageFromGalleryResult, with "NO IMAGE" on failure. The task
 * reads the stored file name only when it builds the output path, so a new request made before a
 * task finishes changes that task's output name.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;

class ImagePicker {

    /**
     * Output base name set by each pick request. The background task reads this field at run time;
     * it is not copied into the task.
     */
    private String PickImageRequestedFilename;

    // Debug output with format arguments.
    private static void Debug( String Message, Object... args ) { RazorNativeActivity.Debug(String.format(Message,args)); }

    // Called to get image orientation.
    private int GetOrientation( Context Parent, Uri selectedImage ) {
        // Returns the MediaStore orientation in degrees. Any exception gives 0, including the one
        // thrown when the query returns a null cursor.
        try {
            String[] OrientationColumn = { MediaStore.Images.ImageColumns.ORIENTATION };
            Cursor OrientationCursor = Parent.getContentResolver().query(selectedImage,OrientationColumn,null,null,null);
            int Orientation = 0;
            // Only a single matching row is used; zero or several rows leave the value at 0, which
            // means no rotation.
            if (OrientationCursor.getCount() == 1) {
                OrientationCursor.moveToFirst();
                Orientation = OrientationCursor.getInt(0);
            }
            OrientationCursor.close();
            return Orientation;
        } catch(Exception ex) {
            Debug("ImagePicker.GetOrientation failed: "+ex.getMessage());
        }
        return 0;
    }

    // Called to pick an image from the android system gallery
    public boolean PickImageFromGallery( Activity Parent, String RequestedFilename) {
        boolean RequestSent=false;
        try {
            // Stored before launching, so the task started from onActivityResult can name its
            // output file.
            PickImageRequestedFilename = RequestedFilename;
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The result comes back later with this request code. True here only means the pick
            // screen was launched, not that an image was chosen.
            Parent.startActivityForResult(intent, RazorNativeActivity.PICK_IMAGE_REQUEST);
            RequestSent = true;
        } catch(Exception ex) {
            Debug("PickImageFromGallery failed: "+ex.getMessage());
        }
        return RequestSent;
    }

    // Gets the URI data returned from the gallery selection.
    void onActivityResult( final RazorNativeActivity Parent, int resultCode, Intent Data ) {
        boolean Ok = true;
        // A cancelled pick, or any code other than RESULT_OK, goes straight to the failure report.
        if (resultCode != Activity.RESULT_OK) {
            Ok = false;
        }
        if (Ok) {
            try {

                // A null Data intent throws here and is reported as no image.
                Uri selectedImage = Data.getData();
                // The DATA column holds the file path on disk, which BitmapFactory.decodeFile
                // needs.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = Parent.getContentResolver().query(selectedImage,filePathColumn, null, null, null);
                // An empty cursor means the URI has no path, so the pick counts as failed.
                if ( cursor.moveToFirst() ) {

                    // Get the data we need to process the image
                    String SourceImagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    int Orientation = GetOrientation(Parent,selectedImage);

                    // Process on a background thread.
                    Thread PickedImageThread = new Thread( new PickedImageTask(Parent,SourceImagePath,Orientation));
                    // On this branch the engine's report comes from the task, not from this
                    // method.
                    PickedImageThread.start();

                } else {
                    Ok = false;
                }
                cursor.close();

            } catch(Exception ex) {
                Debug("Getting a selected image from the user failed: "+ex.getMessage());
                Ok = false;
            }
        }

        // If anything above failed, let the engine know no image was picked.
        if (!Ok) {
            RazorNativeActivity.PickImageFromGalleryResult(false,"NO IMAGE");
        }
    }



    // The task used to process the selected image on a background thread.
    private class PickedImageTask
        implements Runnable
    {
        /**
         * Path from the DATA column. A null path is reported as no image without decoding.
         */
        String             SourceImagePath;
        RazorNativeActivity Parent;
        /**
         * Rotation in degrees from GetOrientation; 0 skips the rotation step.
         */
        int                Orientation;

        PickedImageTask(RazorNativeActivity theParent, String Path, int TheOrientation ) {
            Parent = theParent;
            SourceImagePath = Path;
            Orientation = TheOrientation;
        }

        public void run() {
            Debug("Converting picked image....");

            // These defaults are reported unless the PNG is written.
            boolean ImageSelected = false;
            String   ImagePath = "NO IMAGE";

            if ( SourceImagePath != null ) {
                try {
                    // Load the source image.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 stores 16 bits per pixel with no alpha, so the full-size decode
                    // takes half the memory of ARGB_8888.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap TempBM = BitmapFactory.decodeFile(SourceImagePath, options);

                    // decodeFile returns null for an unreadable file, so this call throws and the
                    // outer catch reports no image.
                    int NewWidth = TempBM.getWidth();
                    int NewHeight = TempBM.getHeight();
                    Debug("Picked image size %dx%d",NewWidth,NewHeight);

                    // Scale so the biggest dimension is 1024.
                    if (NewWidth > NewHeight) {
                        // The longer side becomes 1024 and the other side keeps the aspect ratio,
                        // truncated. For example, 4000x3000 gives a ratio of 0.75 and a size of
                        // 1024x768, while 3000x4000 and square images take the else branch. Small
                        // images are enlarged the same way: 500x400 becomes 1024x819.
                        float Ratio = (float)NewHeight / NewWidth;
                        NewWidth = 1024;
                        NewHeight = (int) (NewWidth * Ratio);
                    } else {
                        float Ratio = (float)NewWidth / NewHeight;
                        NewHeight = 1024;
                        NewWidth = (int) (NewHeight * Ratio);
                    }
                    Debug("Picked scaled image size %dx%d",NewWidth,NewHeight);

                    TempBM = Bitmap.createScaledBitmap(TempBM, NewWidth, NewHeight, true);
                    // Rotation runs on the already scaled bitmap. A 90-degree turn swaps the
                    // sides, so 1024x768 is saved as 768x1024.
                    if (Orientation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(Orientation);
                        TempBM = Bitmap.createBitmap(TempBM, 0, 0, TempBM.getWidth(), TempBM.getHeight(), matrix, true);
                    }

                    // Save the converted image to disk.
                    FileOutputStream outpng=null;
                    // A request named avatar is written as avatar.png in the external cache
                    // directory.
                    String OutputPath = Parent.RZFile_GetExternalCacheDir()+"/"+PickImageRequestedFilename+".png";
                    try {

                        outpng = new FileOutputStream(OutputPath);
                        // PNG is lossless, so the quality value 100 does not change the output.
                        TempBM.compress(Bitmap.CompressFormat.PNG, 100, outpng);
                        ImagePath = OutputPath;
                        // The path becomes the result only after compress returns.
                        ImageSelected = true;

                    } catch(Exception ex) {
                        Debug("HandlePickedImage failed to save to cache ("+OutputPath+")\n"+ex.getMessage());
                    } finally {
                        if (outpng!=null) { outpng.close(); }
                    }
                } catch(Exception ex) {
                    Debug("HandlePickedImage failed to load source file("+SourceImagePath+")\n"+ex.getMessage());
                }
            }

            // Tell engine we are ready.
            RazorNativeActivity.PickImageFromGalleryResult(ImageSelected,ImagePath);

        }
    }

}
