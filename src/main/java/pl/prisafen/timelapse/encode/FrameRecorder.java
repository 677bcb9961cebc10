/*
 * Turns the photo files in a directory into one video file, one photo per frame, at a given frame
 * rate and output size. encode prepares the output file and starts an FFmpeg recorder. Then, for
 * each photo in name order, it decodes a downsampled bitmap, copies its pixels into an OpenCV
 * image and records the converted frame, reporting the share done to the listener after every
 * frame. The listener's answer can end the loop early; the recorder is still stopped and released
 * afterwards.
 */
package pl.prisafen.timelapse.encode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bugsense.trace.BugSenseHandler;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.OpenCVFrameConverter;
import org.bytedeco.opencv.global.opencv_core;
import org.bytedeco.opencv.opencv_core.IplImage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pl.prisafen.timelapse.app.Config;

import timber.log.Timber;

class FrameRecorder {

    /**
     * Receives the rounded percentage of frames recorded so far. Returning true stops encoding
     * after the current frame.
     */
    interface OnEncodeProgressListener {
        boolean onEncodeProgress(int progress);
    }

    /**
     * Reused by every decode, and each call resets the fields it relies on before decoding. One
     * instance therefore must not decode on two threads at once.
     */
    private final BitmapFactory.Options mOptions = new BitmapFactory.Options();

    void encode(@NotNull File filesDir, @NotNull String outputFileName, int fps,
                @NotNull Quality quality, @NotNull OnEncodeProgressListener progressListener)
            throws org.bytedeco.javacv.FrameRecorder.Exception,
            PhotosRemovedDuringEncodingException {
        File outputDir = Config.getVideoOutputDir();
        File outputFile = new File(outputDir, outputFileName + "." + Config.OUTPUT_FILE_FORMAT);

        // The output directory and file are created up front. An IOException is rethrown
        // unchecked, so it is not one of the two exception types EncodeTask catches.
        try {
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        FFmpegFrameRecorder recorder =
                new FFmpegFrameRecorder(outputFile, quality.width, quality.height);
        // Sets MPEG-4 video in YUV 4:2:0 and the container named by Config. All of these are set
        // before start() opens the encoder.
        recorder.setFrameRate(fps);

        recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
        recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
        recorder.setFormat(Config.OUTPUT_FILE_FORMAT);

        recorder.start();

        // The recorder is released however the loop ends, so the encoder and the output file
        // don't stay open when a photo is gone or a frame fails.
        try {
            File[] photoFiles = filesDir.listFiles(Config.PHOTO_NAME_FILTER);
            // Names are zero-padded, so sorting them puts the frames in capture order.
            Arrays.sort(photoFiles);
            OpenCVFrameConverter.ToIplImage converter = new OpenCVFrameConverter.ToIplImage();
            for (int progress = 0; progress < photoFiles.length; progress++) {
                File photoFile = photoFiles[progress];
                Timber.i(photoFile.getPath());
                Bitmap bitmap = obtainOptimizedBitmapFromFile(photoFile.getPath(), quality.width, quality.height);
                if (bitmap == null) {
                    throw new PhotosRemovedDuringEncodingException();
                }
                // Four 8-bit channels match the four bytes per pixel of the ARGB_8888 bitmap the
                // decoder produces by default. mOptions never sets another config, so
                // copyPixelsToBuffer fills the image exactly.
                IplImage iplImage = IplImage.create(bitmap.getWidth(), bitmap.getHeight(),
                        opencv_core.IPL_DEPTH_8U, 4);
                bitmap.copyPixelsToBuffer(iplImage.getByteBuffer());
                recorder.record(converter.convert(iplImage));
                // Percent done after this frame. For example, frame 3 of 7 gives round(3 / 7 *
                // 100) = 43, and the last frame always gives 100.
                if (progressListener.onEncodeProgress(Math.round((float) (progress + 1) / photoFiles.length * 100f))) {
                    break; //Cancelled
                }
            }
            // Reached after all frames or after a cancel, so a cancelled run still finishes the
            // file with the frames recorded up to that point.
            recorder.stop();
        } finally {
            recorder.release();
        }
        Timber.i("Frame recording has been finished");
    }

    @Nullable
    private Bitmap obtainOptimizedBitmapFromFile(@NotNull String filePath, int targetWidth, int targetHeight) {
        mOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, mOptions);

        mOptions.inJustDecodeBounds = false;
        mOptions.inSampleSize = Math.round(Math.min(
                mOptions.outWidth / targetWidth,
                mOptions.outHeight / targetHeight));

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, mOptions);

        if (bitmap == null) {
            BugSenseHandler.addCrashExtraData("extra-filePath", filePath);
            BugSenseHandler.addCrashExtraData("extra-targetWidth", String.valueOf(targetWidth));
            BugSenseHandler.addCrashExtraData("extra-targetHeight", String.valueOf(targetHeight));
            BugSenseHandler.addCrashExtraData("extra-outWidth", String.valueOf(mOptions.outWidth));
            BugSenseHandler.addCrashExtraData("extra-outHeight", String.valueOf(mOptions.outHeight));
            BugSenseHandler.addCrashExtraData("extra-sampleSize", String.valueOf(mOptions.inSampleSize));
            BugSenseHandler.sendException(
                    new IllegalStateException("bitmap is null"));
        }

        return bitmap;
    }

}
