package com.dorvivio.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Font, dialog and drawing-geometry helpers.
 */
public class UIUtils
{
    //region Public Enums
    public enum TypeFace {
        ROBOTO_LIGHT,
        ROBOTO_LIGHT_ITALIC,
        ROBOTO_THIN,
        ROBOTO_BOLD_CONDENSED,
        ROBOTO_MEDIUM
    }
    //endregion

    //region Constants
    private static final Map<TypeFace, String> ms_TypeFaces = createTypeFaceMap();
    //endregion

    //region Private Static Methods
    private static Map<TypeFace, String> createTypeFaceMap(){
        Map<TypeFace, String> map = new HashMap<>();
        // These names must match the font files in assets exactly, including case.
        map.put(TypeFace.ROBOTO_LIGHT, "Roboto-Light.ttf");
        map.put(TypeFace.ROBOTO_LIGHT_ITALIC, "Roboto-LightItalic.ttf");
        map.put(TypeFace.ROBOTO_THIN, "Roboto-Thin.ttf");
        map.put(TypeFace.ROBOTO_BOLD_CONDENSED, "Roboto-BoldCondensed.ttf");
        map.put(TypeFace.ROBOTO_MEDIUM, "Roboto-Medium.ttf");

        return map;
    }
    //endregion

    //region Public Methods
    public static void setTextViewString(Context context, TextView textView, String str, TypeFace type)
    {
        setTextViewTypeFace(context, textView, type);
        textView.setText(str);
    }

    public static void setTextViewTypeFace(Context context, TextView textView, TypeFace type)
    {
        Typeface font = getTypeFace(context, type);
        textView.setTypeface(font);
    }

    /**
     * Each call goes through createFromAsset. Nothing is cached here.
     */
    public static Typeface getTypeFace(Context context, TypeFace type)
    {
        String typeFaceAssetName = getTypeFaceAssetName(type);
        Typeface font = Typeface.createFromAsset(context.getAssets(), typeFaceAssetName);

        return font;
    }

    /**
     * Reverse lookup by asset file name, e.g. "Roboto-Thin.ttf" gives ROBOTO_THIN. Unknown or null
     * input returns null.
     */
    public static TypeFace getTypeFaceByString(String typeFace)
    {
        for (Map.Entry<TypeFace, String> entry : ms_TypeFaces.entrySet())
            if (entry.getValue().equals(typeFace))
                return entry.getKey();

        return null;
    }
    //endregion

    //region Private Static Methods
    private static String getTypeFaceAssetName(TypeFace type)
    {
        return ms_TypeFaces.get(type);
    }
    //endregion

    //region Public Methods
    /**
     * Creates a progress dialog
     *
     * @param activity The activity where the progress dialog will be shown
     * @param progressMessage The message to be shown in the center of the progress dialog
     * @param cancelOnClickListener The click listener to be called when the cancel button is clicked.
     *                              Note that this parameter can be null
     */
    public static ProgressDialog createProgressDialog(final Activity activity, String progressMessage, DialogInterface.OnClickListener cancelOnClickListener, String buttonText) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("");
        progressDialog.setMessage(progressMessage);
        // The button is added even when the listener is null. Pressing it then just dismisses the
        // dialog.
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, buttonText, cancelOnClickListener);
        // Back finishes the hosting activity and consumes the key, instead of just dismissing the
        // dialog.
        progressDialog.setOnKeyListener(new AlertDialog.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activity.finish();
                    return true;
                }

                return false;
            }
        });

        return progressDialog;
    }

    /**
     * Back cancels the dialog and invokes onCancelListener. The dialog is not shown here.
     */
    public static ProgressDialog createProgressDialog(Context context, String message, DialogInterface.OnCancelListener onCancelListener)
    {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(onCancelListener);

        return progressDialog;
    }

    /**
     * Creates an Alert dialog without a title
     */
    public static AlertDialog createAlertDialog(Context context, String message, DialogInterface.OnClickListener onYesClickListener, DialogInterface.OnClickListener onNoClickListener,
                                                String positiveButtonText, String negativeButtonText)
    {
        // Passes a null title, so no title area is shown.
        return createAlertDialog(context, null, message, onYesClickListener, onNoClickListener, positiveButtonText, negativeButtonText);
    }

    /**
     * Creates an Alert dialog
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener onPositiveButtonClick,
                                                DialogInterface.OnClickListener onNegativeButtonClick, String positiveButtonText, String negativeButtonText)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonText, onPositiveButtonClick);
        builder.setNegativeButton(negativeButtonText, onNegativeButtonClick);

        AlertDialog alert = builder.create();

        return alert;
    }

    /**
     * Shown immediately, so the context must be able to host a window, such as an Activity.
     * Because the dialog is not cancelable, only Ok closes it.
     */
    public static void createAndShowAlertDialog(int stringId, Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(stringId)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // No cancel listener is set, so cancel only closes the dialog.
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * create and show an alert dialog with a given String msg
     */
    public static void createAndShowAlertDialog(String msg, Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * create  an alert dialog with a given String msg
     */
    public static Dialog createAlertDialog(String msg, Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        return alert;
    }

    /**
     * Calculates the destination rectangle which the bitmap will be drawn on, considering zoom and user movement
     *
     * @param bitmapWidth The bitmap width
     * @param bitmapHeight The bitmap height
     * @param displayWidth The  width of the element which we are drawing on
     * @param displayHeight The height of the element which we are drawing on
     * @param focusX The x coordinate on the display where the bitmap center is placed
     * @param focusY The y coordinate on the display where the bitmap center is placed
     * @param zoomScaleFactor The amount of zoom that will be applied to the bitmap
     * @return The destination rectangle
     */
    public static Rect calculateDestinationRec(int bitmapWidth, int bitmapHeight, int displayWidth, int displayHeight, int focusX, int focusY, float zoomScaleFactor) {
        // Example: bitmap 1280x720, display 640x480, zoom 1. scaleX=2 and scaleY=1.5, so scale=2
        // and the size is 640x360.
        float scaleX = (float)bitmapWidth / (float)displayWidth;
        float scaleY = (float)bitmapHeight / (float)displayHeight;

        // Taking the larger ratio makes the whole bitmap fit at zoom 1, with empty bands on one
        // axis.
        float scale = Math.max(scaleX, scaleY);

        //The desired bitmap width and height after combining the zoom factor to it
        int scaledBitmapWidth = (int)(bitmapWidth * zoomScaleFactor / scale);
        // Casting truncates toward zero. A zero display size makes the scale infinite and the rect
        // zero-sized.
        int scaledBitmapHeight = (int)(bitmapHeight * zoomScaleFactor / scale);

        //The arguments to be passed to the canvas.
        //drawBitmap (Bitmap bitmap, Rect src, Rect dst, Paint paint)
        //The first Rect, src, indicates which portion of the bitmap to draw
        //The second Rect, dst, indicates where to fit the portion of the bitmap
        int xStart = displayWidth / 2 - scaledBitmapWidth / 2;
        int yStart = displayHeight / 2 - scaledBitmapHeight / 2;

        int translateX = displayWidth / 2 - focusX;
        int translateY = displayHeight / 2 - focusY;

        // This places the bitmap centre on the focus point. With focusX=400, translateX=-80, so
        // xStart=80 and the centre is at 80+320=400.
        xStart = xStart - translateX;
        yStart = yStart - translateY;

        Rect result = new Rect(xStart, yStart, xStart + scaledBitmapWidth, yStart + scaledBitmapHeight);

        return result;
    }
    //endregion

}
