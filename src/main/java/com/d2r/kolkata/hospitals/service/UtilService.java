/*
 * Singleton helper for the app's Android screens. It shows info, error, confirm, exit and
 * rate-this-app dialogs; launches store, share, email and map intents; resizes views, images and
 * list heights; and restricts decimal input in edit texts. For alarms, clubAlarmSchedules keeps
 * the active schedules that fall on a date, groups them by time through clubAlarmSchedule and
 * findExistingClubbedAlarmSchedule, and sorts the groups. applyClubbedAlarmDateTime then turns one
 * group's weekday and time into a concrete calendar moment. The one shared instance also holds
 * three lookup maps, each built the first time it is needed, and a time formatter reused across
 * calls.
 */
package com.d2r.kolkata.hospitals.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.d2r.kolkata.hospitals.beans.AlarmSchedule;
import com.d2r.kolkata.hospitals.beans.ClubbedAlarmSchedule;
import com.d2r.kolkata.hospitals.beans.Hospital;
import com.d2r.kolkata.hospitals.beans.IpApiLocation;
import com.d2r.kolkata.hospitals.beans.MedicineSchedule;
import com.d2r.kolkata.hospitals.beans.UserMessage;
import com.d2r.kolkatahospitals.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/*
 * Utilities for Android layer. It includes dialog, alert, intents, alarm schedules, etc..
 */
public class UtilService {

    /**
     * Created on the first getInstance call; every caller shares this object, and with it the
     * cached maps and formatter below.
     */
    private static UtilService instance;
    /**
     * Maps a flag name to a mipmap icon id. It stays null until the first getCategoryFlagIconId
     * call with a non-null name builds it.
     */
    private Map<String, Integer> medicineFlagIconIdMap;
    /**
     * Maps a flag name to the id of an ImageView in a layout. It is built on the first
     * getMedicineFlagImageViewIdMap call and handed out as is.
     */
    private Map<String, Integer> medicineFlagImageViewIdMap;
    /**
     * Maps a medicine type name to a mipmap icon id. It is built on the first
     * getMedicineTypeIconId call with a non-null type.
     */
    private Map<String, Integer> medicineTypeIconIdMap;
    /**
     * Parses 12-hour times such as "07:30 PM" using the default locale's AM/PM markers. Only a
     * time of day is parsed, so the date part is the epoch day; applyClubbedAlarmDateTime replaces
     * it.
     */
    private final DateFormat DATE_FORMAT_ALARM = new SimpleDateFormat("hh:mm a");

    private UtilService() {
    }

    /**
     * Synchronized so that two threads making the first call together cannot each create and keep
     * a separate instance.
     */
    public static synchronized UtilService getInstance() {
        if (instance == null) {
            instance = new UtilService();
        }
        return instance;
    }

    /*
     * Get App Version
     */
    public String getAppVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details; versionName is this app's version string
            // from its manifest.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // This app always asks about its own package, so this branch is not expected; callers
            // then get an empty version string.
            return "";
        }
    }

    // check user message is applicable for this situation or not
    public boolean isUserMessageApplicableForMe(Context context, UserMessage userMessage, IpApiLocation ipApiLocation) {

        // user message constraint by app version
        String appVersionInMsg = userMessage.getAppVersion();
        // Each constraint is ignored when null, and any constraint that does not match rejects the
        // message. A message returns true only when every non-null constraint matches. The app
        // version is compared case-insensitively with getAppVersionName.
        if (appVersionInMsg != null && !appVersionInMsg.equalsIgnoreCase(getAppVersionName(context))) {
            return false;
        }
        // user message constraint by android-major-version
        String androidMajorVersionInMsg = userMessage.getAndroidMajorVersion();
        // This is a prefix test on the OS release string, so a value of "8" matches a release of
        // "8.1.0".
        if (androidMajorVersionInMsg != null && !android.os.Build.VERSION.RELEASE.startsWith(androidMajorVersionInMsg)) {
            return false;
        }
        // user message constraint by android handset
        String manufacturerInMsg = userMessage.getManufacturer();
        // The manufacturer and model constraints each compare case-insensitively with the device's
        // build values.
        if (manufacturerInMsg != null && !android.os.Build.MANUFACTURER.equalsIgnoreCase(manufacturerInMsg)) {
            return false;
        }
        String modelCodeInMsg = userMessage.getModelCode();
        if (modelCodeInMsg != null && !android.os.Build.MODEL.equalsIgnoreCase(modelCodeInMsg)) {
            return false;
        }
        // user message constraint by country
        String countryInMsg = userMessage.getCountry();
        // The country constraint applies only when a location with a country is known. With no
        // location, or no country in it, the message is not rejected on country.
        if (countryInMsg != null && ipApiLocation != null && ipApiLocation.getCountry() != null &&
                !countryInMsg.equalsIgnoreCase(ipApiLocation.getCountry())) {
            return false;
        }
        return true;
    }

    public void checkAndShowRateThisApp(Context context) {
        // The threshold is checked before this view is counted below, so the count recorded by
        // earlier views decides it. showRateThisAppDialog also does nothing once rating is
        // recorded as complete.
        if (DataService.getInstance().isOpdScheduleViewCountThresholdReached(context)) {
            UtilService.getInstance().showRateThisAppDialog(context);
        }
        // increase schedule click count
        DataService.getInstance().addOpdScheduleViewCount(context);
    }

    public void showRateThisAppDialog(final Context context) {
        // After onRateUs records the rating, this dialog never shows again. "Later" only dismisses
        // it, so the dialog can return on a later call.
        final boolean rateThisAppComplete = DataService.getInstance().isRateThisAppComplete(context);
        if (!rateThisAppComplete) {
            // show rate us dialog
            final Dialog dialog = new Dialog(context);
            // Reuses the generic yes/no layout; its two buttons are relabelled further down.
            dialog.setContentView(R.layout.dialog_confirm_yes_no);
            final TextView textViewMessage = (TextView) dialog.findViewById(R.id.text_view_message);
            textViewMessage.setText(context.getString(R.string.msg_rate_this_app_now));

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // One listener serves both buttons and tells them apart by view id. Both paths
                    // dismiss the dialog first.
                    switch (view.getId()) {
                        case R.id.button_no:
                            dialog.dismiss();
                            break;
                        case R.id.button_yes:
                            dialog.dismiss();
                            // Opening the store page through onRateUs also marks the rating
                            // complete.
                            onRateUs(context);
                            break;
                    }
                }
            };

            final Button buttonYes = (Button) dialog.findViewById(R.id.button_yes);
            buttonYes.setText(context.getString(R.string.rate_now));
            buttonYes.setOnClickListener(onClickListener);
            final Button buttonNo = (Button) dialog.findViewById(R.id.button_no);
            buttonNo.setText(context.getString(R.string.later));
            buttonNo.setOnClickListener(onClickListener);

            dialog.show();
        }
    }

    public void onRateUs(Context context) {
        String packageName = context.getPackageName();
        // Builds a market-scheme URI for this app's package, which the store app opens when it is
        // installed.
        Uri uri = Uri.parse(context.getString(R.string.play_store_market_app_uri_prefix) + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // When no app handles the market URI, this falls back to the web URL for the same
            // package. If that also has no handler, the exception propagates and the rated flag
            // below is never set.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    context.getString(R.string.play_store_app_url_prefix) + packageName)));
        }
        // set user has rated this app
        DataService.getInstance().setRateThisAppComplete(context, true);
    }

    public void onMoreApps(Context context) {
        // Uses the same market-then-web fallback as onRateUs, but for the developer page, and
        // records nothing afterwards.
        Uri uri = Uri.parse(context.getString(R.string.play_store_market_developer_uri));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            uri = Uri.parse(context.getString(R.string.play_store_developer_url));
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public void onShareApp(Context context) {
        // Any failure while building or launching the share chooser is swallowed here, unlike
        // shareContent, which lets it reach the caller.
        try {
            String packageName = context.getPackageName();
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            // The shared text is the share message followed directly by the web store link for
            // this package, with no separator added.
            String text = context.getString(R.string.share_app_msg) +
                    context.getString(R.string.play_store_app_url_prefix) + packageName;
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_app_open_with_msg)));
        } catch (Exception ex) {
            // do nothing
        }
    }

    public void onReportAProblem(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.support_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.report_mail_subject)
                + " (" + context.getString(R.string.app_name) + ")");
        // A prefilled template that the user completes in their mail app before sending.
        String body = "Report on Item:\nReport Details:\n\n\nThanks,\n";
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The message/rfc822 type narrows the chooser to apps that handle email.
        intent.setType("message/rfc822");
        context.startActivity(Intent.createChooser(intent,
                context.getString(R.string.select_email_client)));
    }

    public void shareContent(Context context, String content) {
        // Plain-text share with the app name as the subject. There is no exception handling, so a
        // failure to launch reaches the caller.
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_app_open_with_msg)));
    }

    public void sendEmail(Context context, String emailId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL takes an array of recipients; here it holds just the given address, with an
        // empty subject and body.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailId});
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.setType("message/rfc822");
        context.startActivity(Intent.createChooser(intent,
                context.getString(R.string.select_email_client)));
    }

    // change image size
    public void scaleImage(ImageView view) throws NoSuchElementException {
        // Fits the image in a square as wide as the view is now. getWidth() is 0 until the view
        // has been laid out, which would make the scale 0, so call this after layout.
        scaleImage(view, view.getWidth());
    }

    // change image size
    public void scaleImage(ImageView view, int newWidth) throws NoSuchElementException {
        Bitmap mBitmap = null;
        try {
            Drawable mDrawable = view.getDrawable();
            // If the view has no drawable, getBitmap throws NullPointerException, which is
            // reported as NoSuchElementException. A drawable that is not a BitmapDrawable leaves
            // mBitmap null and is reported at the next step.
            mBitmap = ((BitmapDrawable) mDrawable).getBitmap();
        } catch (NullPointerException e) {
            throw new NoSuchElementException("No drawable on given view");
        } catch (ClassCastException e) {
            // not a bitmap drawable; handled below as missing bitmap
        }
        // Get current dimensions AND the desired bounding box
        int width = 0;
        try {
            // A null mBitmap, whether left by the cast above or returned by getBitmap, ends here
            // as NoSuchElementException.
            width = mBitmap.getWidth();
        } catch (NullPointerException e) {
            throw new NoSuchElementException("Can't find bitmap on given view/drawable");
        }
        int height = mBitmap.getHeight();
        // Determine how much to scale: the dimension requiring less upscaling will
        // proportionally scale the other dimension if needed. Can also downscale if
        // the bounding box is smaller than the image.
        float xScale = ((float) newWidth) / width;
        float yScale = ((float) newWidth) / height;
        // Both ratios divide newWidth, so the result fits a newWidth-by-newWidth box. For example,
        // a 200x100 bitmap with newWidth 100 gives xScale 0.5 and yScale 1.0; scale 0.5 yields
        // 100x50. A 50x80 bitmap with newWidth 160 gives 3.2 and 2.0; scale 2.0 yields 100x160.
        float scale = (xScale <= yScale) ? xScale : yScale;

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Create a new bitmap and convert it to a format understood by the ImageView
        Bitmap scaledBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, true);
        // Reads back the real output size, since createBitmap rounds the scaled dimensions to
        // whole pixels.
        width = scaledBitmap.getWidth(); // re-use
        height = scaledBitmap.getHeight(); // re-use
        // Apply the scaled bitmap
        view.setImageDrawable(new BitmapDrawable(scaledBitmap));
        // Now change ImageView's dimensions to match the scaled image
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The cast above needs the view's parent to be a LinearLayout, or it throws
        // ClassCastException. The new size is written into the view's existing params object.
        params.width = width;
        params.height = height;
    }

    public void showInfoMessage(final Context context, String message) {
        // Convenience overload that never finishes the activity.
        showInfoMessage(context, message, false);
    }

    /**
     * Shows a one-button info dialog. When removeResource is true, OK also finishes the calling
     * screen, so context must then be an Activity or the cast fails.
     */
    public void showInfoMessage(final Context context, String message, final boolean removeResource) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_info);
        final TextView tv = (TextView) dialog.findViewById(R.id.text_view_message);
        tv.setText(message);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_ok:
                        // Here the activity is finished before the dialog is dismissed;
                        // showErrorMessage does the same two steps in the opposite order.
                        if (removeResource) {
                            ((Activity) context).finish();
                        }
                        dialog.dismiss();
                        break;
                }
            }
        };
        Button buttonOK = (Button) dialog.findViewById(R.id.button_ok);
        buttonOK.setOnClickListener(listener);
        dialog.show();
    }

    public void showErrorMessage(final Context context, String message) {
        // Convenience overload that only dismisses the dialog.
        showErrorMessage(context, message, false);
    }

    /**
     * Same flow as showInfoMessage with the error layout. With removeResource true, context must
     * again be an Activity.
     */
    public void showErrorMessage(final Context context, String message, final boolean removeResource) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_error);
        final TextView tv = (TextView) dialog.findViewById(R.id.text_view_message);
        tv.setText(message);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_ok:
                        dialog.dismiss();
                        // Finishing after the dismiss closes the screen that reported the error.
                        if (removeResource) {
                            ((Activity) context).finish();
                        }
                        break;
                }
            }
        };
        Button buttonOK = (Button) dialog.findViewById(R.id.button_ok);
        buttonOK.setOnClickListener(listener);
        dialog.show();
    }

    /**
     * Returns the shown dialog so callers can keep it and dismiss it themselves. "No" only
     * dismisses.
     */
    public Dialog showConfirmDialog(final Context context, final String message, final View.OnClickListener listenerForYes) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_confirm_yes_no);
        TextView tv = (TextView) dialog.findViewById(R.id.text_view_message);
        tv.setText(message);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_no:
                        dialog.dismiss();
                        break;
                    case R.id.button_yes:
                        // Dismisses before calling the caller's listener, with the Yes button as
                        // the view. The confirm dialog is therefore already gone when that
                        // listener opens another dialog or finishes the screen.
                        dialog.dismiss();
                        listenerForYes.onClick(v);
                        break;
                }
            }
        };

        Button buttonNo = (Button) dialog.findViewById(R.id.button_no);
        buttonNo.setOnClickListener(listener);
        Button buttonYes = (Button) dialog.findViewById(R.id.button_yes);
        buttonYes.setOnClickListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * The caller's listener receives every click routed through customizedListener, after the exit
     * button has dismissed the dialog.
     */
    public void showExitDialog(final Activity activity, final String message, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_exit);
        final TextView tv = (TextView) dialog.findViewById(R.id.text_view_message);
        tv.setText(message);

        View.OnClickListener customizedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_exit:
                        dialog.dismiss();
                        break;
                }
                // Runs for any view id, not just the exit button; here only the exit button is
                // wired to this listener.
                listener.onClick(v);
            }
        };

        Button buttonExit = (Button) dialog.findViewById(R.id.button_exit);
        buttonExit.setOnClickListener(customizedListener);
        dialog.show();
    }

    public void onViewOnMap(Context context, Hospital hospital) {
        try {
            // The geo URI scheme expects coordinates after "geo:", so getGeoLocation must return a
            // string that is valid there.
            Uri uri = Uri.parse("geo:" + hospital.getGeoLocation());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricts the intent to the Google Maps app. If it is not installed, startActivity
            // throws, and the catch below ignores the tap without feedback.
            intent.setPackage("com.google.android.apps.maps");
            context.startActivity(intent);
        } catch (Exception ex) {
            // do nothing for exception
        }
    }

    public void initSpinnerData(Context context, Spinner spinner, List<String> items) {
        // Passing zeros selects the default spinner item and dropdown layouts.
        initSpinnerData(context, spinner, items, 0, 0);
    }

    public void initSpinnerData(Context context, Spinner spinner, List<String> items, int spinnerItemViewId, int spinnerDropdownItemViewId) {
        // Resource ids are never 0, so 0 can safely mean "use the default", here and for the
        // dropdown layout below.
        spinnerItemViewId = (spinnerItemViewId == 0 ? R.layout.spinner_item : spinnerItemViewId);
        // A raw ArrayAdapter, which shows each string in the item layout's text view.
        ArrayAdapter adapter = new ArrayAdapter(context, spinnerItemViewId, items);
        spinnerDropdownItemViewId = (spinnerDropdownItemViewId == 0 ? R.layout.spinner_dropdown_item : spinnerDropdownItemViewId);
        adapter.setDropDownViewResource(spinnerDropdownItemViewId);
        spinner.setAdapter(adapter);
    }

    // Show Hide view by changing its height
    public void showHideViewByExpanding(Activity activity, int targetId, boolean show) {
        // With WRAP_CONTENT as the shown height, the view sizes itself to its content when shown.
        showHideViewByExpanding(activity, targetId, show, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showHideViewByExpanding(Activity activity, int targetId, boolean show, int expandedHeight) {
        // Searches the activity's whole view hierarchy; the View overloads search only beneath the
        // given view. An id that is not found gives null and fails on the next line.
        View target = activity.findViewById(targetId);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // Height 0 hides the view while it still takes part in layout. For example, show=false
        // sets height 0 and show=true sets expandedHeight.
        params.height = show ? expandedHeight : 0;
        target.setLayoutParams(params);
        // forceLayout marks the view as needing a new layout, and requestLayout asks the hierarchy
        // to run one, so the new size is applied.
        target.forceLayout();
        target.requestLayout();
    }

    /**
     * Two-dimensional variant: hiding sets both width and height to 0, and showing sets both to
     * the given sizes.
     */
    public void showHideViewByExpanding(Activity activity, int targetId, boolean show, int expandedWidth, int expandedHeight) {
        View target = activity.findViewById(targetId);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        params.width = show ? expandedWidth : 0;
        params.height = show ? expandedHeight : 0;
        target.setLayoutParams(params);
        target.forceLayout();
        target.requestLayout();
    }

    // Show Hide view by changing its height
    public void showHideViewByExpanding(View view, int targetId, boolean show) {
        // Same as the Activity overload, but the target is found under the given view, such as a
        // list row or an inflated layout.
        showHideViewByExpanding(view, targetId, show, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showHideViewByExpanding(View view, int targetId, boolean show, int expandedHeight) {
        // Looks up the target only within this view's subtree.
        View target = view.findViewById(targetId);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        params.height = show ? expandedHeight : 0;
        target.setLayoutParams(params);
        target.forceLayout();
        target.requestLayout();
    }

    /**
     * Width and height variant scoped to a view's subtree.
     */
    public void showHideViewByExpanding(View view, int targetId, boolean show, int expandedWidth, int expandedHeight) {
        View target = view.findViewById(targetId);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        params.width = show ? expandedWidth : 0;
        params.height = show ? expandedHeight : 0;
        target.setLayoutParams(params);
        target.forceLayout();
        target.requestLayout();
    }

    /**
     * Limit input filter for Edit Text. It will accept any text,
     * but limits the pre and post fix digit count. In case the text
     * provided is invalid, it will use empty string instead it.
     */
    public void limitEditTextInputFilter(EditText editText, int digitCount, int decimalDigitCount) {
        // setFilters replaces every filter already on the EditText, including any maxLength
        // filter.
        editText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(digitCount, decimalDigitCount)});
    }

    /*
     * call-back method for text constraint on decimal digits of Edit text
     */
    class DecimalDigitsInputFilter implements InputFilter {

        /**
         * Maximum number of characters allowed before the decimal point, or in the whole text when
         * it has no point.
         */
        private int digit;
        /**
         * Maximum number of characters allowed after the first decimal point.
         */
        private int decimal;

        DecimalDigitsInputFilter(int digit, int decimal) {
            super();
            this.digit = digit;
            this.decimal = decimal;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text as it would read with source in place of dest's dstart to dend.
            // Returning "" rejects the edit; returning source accepts it unchanged.
            try {
                String prefix = String.valueOf(dest).substring(0, dstart);
                String postfix = String.valueOf(dest).substring(dend);
                // prefix + source + postfix is the full text the field would hold if this edit
                // were accepted.
                String temp = prefix + source.toString() + postfix;
                // Example with digit=3 and decimal=2: dest "12.3" with "4" typed at the end gives
                // "12.34". pos 2 is at most 3, and 5-2-1 = 2 fraction characters, so the edit is
                // accepted. Typing "5" next makes 3 fraction characters and is rejected.
                int pos = temp.indexOf('.');
                if (pos == -1) {
                    // no decimal character
                    if (temp.length() > digit) {
                        // With no point, the whole text counts as the integer part, so "1234" is
                        // rejected when digit is 3.
                        return "";
                    }
                } else if (pos > digit) {
                    // pos equals the number of characters before the point. "123.4" has pos 3 and
                    // passes for digit 3; "1234.5" has pos 4 and is rejected.
                    return "";
                }
                if (pos == -1) {
                    // no decimal character
                } else {
                    // Every character after the first point counts toward the decimal limit.
                    if (temp.length() - pos - 1 > decimal) {
                        return "";
                    }
                }
                // Indicate the characters as accepted
                return source;
            } catch (Exception ex) {
                // Any unexpected exception rejects the edit rather than letting it through.
                return "";
            }
        }
    }

    /**
     * Returns groups sorted earliest first for active schedules that have a type and times and
     * fall on onDate. An empty input list gives an empty result.
     */
    public List<ClubbedAlarmSchedule> clubAlarmSchedules(List<AlarmSchedule> alarmSchedules, Calendar onDate) {
        List<ClubbedAlarmSchedule> clubbedAlarmSchedules = new ArrayList<>();
        for (AlarmSchedule alarmSchedule : alarmSchedules) {
            if (alarmSchedule.isAlarmActive() && alarmSchedule.getScheduleType() != null && alarmSchedule.getScheduleTimes() != null) {
                // Calendar numbers the days from Sunday = 1 to Saturday = 7. Every group built in
                // one call gets this same value.
                int dayOfWeek = onDate.get(Calendar.DAY_OF_WEEK);
                // Type strings are compared exactly, so any other value, or a different casing,
                // leaves the schedule out.
                if (alarmSchedule.getScheduleType().equals("Every Day")) {
                    clubAlarmSchedule(clubbedAlarmSchedules, alarmSchedule, dayOfWeek);
                } else if (alarmSchedule.getScheduleType().equals("Certain Days") && alarmSchedule.getScheduleDays() != null) {
                    // Days are comma-separated two-letter codes such as "Mo,We,Fr". A code that
                    // matches onDate adds the schedule's times.
                    String[] days = alarmSchedule.getScheduleDays().split(",");
                    for (String day : days) {
                        boolean matched = isMatchedDayOfWeek(day, onDate);
                        if (matched) {
                            clubAlarmSchedule(clubbedAlarmSchedules, alarmSchedule, dayOfWeek);
                        }
                    }
                }
            }
        }
        // Sort the schedules by time
        final SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        // Each group's time is parsed with a 12-hour format, so "12:30 AM" becomes 00:30 and sorts
        // before "01:00 AM". A time that fails to parse compares as equal.
        Collections.sort(clubbedAlarmSchedules, new Comparator<ClubbedAlarmSchedule>() {
            @Override
            public int compare(ClubbedAlarmSchedule alarmSchedule1, ClubbedAlarmSchedule alarmSchedule2) {
                try {
                    return dateFormat.parse(alarmSchedule1.getTime()).compareTo(dateFormat.parse(alarmSchedule2.getTime()));
                } catch (ParseException ex) {
                    return 0;
                }
            }
        });
        return clubbedAlarmSchedules;
    }

    // create clubbed-alarm-schedule for given array of alarm-schedules on current date/time
    private void clubAlarmSchedule(List<ClubbedAlarmSchedule> clubbedAlarmSchedules, AlarmSchedule alarmSchedule,
                                   int dayOfWeek) {
        // Times are a comma-separated list such as "08:00 AM,08:00 PM". Each entry either joins an
        // existing group or starts a new one.
        String[] times = alarmSchedule.getScheduleTimes().split(",");
        for (String time : times) {
            // find existing clubbed-alarm-schedule for requested time
            ClubbedAlarmSchedule existingClubbedAlarmSchedule = findExistingClubbedAlarmSchedule(clubbedAlarmSchedules,
                    time, dayOfWeek);
            // A group is keyed by day of week plus a case-insensitive time. The first schedule
            // seen for that key creates the group with an empty list.
            if (existingClubbedAlarmSchedule == null) {
                // create new clubbed-alarm-schedule
                existingClubbedAlarmSchedule = new ClubbedAlarmSchedule();
                existingClubbedAlarmSchedule.setDayOfWeek(dayOfWeek);
                existingClubbedAlarmSchedule.setTime(time);
                existingClubbedAlarmSchedule.setAlarmSchedules(new ArrayList<AlarmSchedule>());
                clubbedAlarmSchedules.add(existingClubbedAlarmSchedule);
            }
            // add current alarm-schedule to clubbed-alarm-schedule
            existingClubbedAlarmSchedule.getAlarmSchedules().add(alarmSchedule);
        }
    }

    // find clubbed alarm schedule for given time from list
    private ClubbedAlarmSchedule findExistingClubbedAlarmSchedule(List<ClubbedAlarmSchedule> clubbedAlarmSchedules,
                                                                  String time, int dayOfWeek) {
        // Linear scan that returns the first group matching both day and time, or null when none
        // matches.
        for (ClubbedAlarmSchedule alarmSchedule : clubbedAlarmSchedules) {
            if (alarmSchedule.getDayOfWeek() == dayOfWeek && alarmSchedule.getTime().equalsIgnoreCase(time)) {
                return alarmSchedule;
            }
        }
        return null;
    }

    // configure alarm date-time from get-day-of-week of given clubbed alarm-schedule.
    public void applyClubbedAlarmDateTime(ClubbedAlarmSchedule clubbedAlarmSchedule) {
        Calendar today = Calendar.getInstance();
        int todayDayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        // Counts the days until the group's weekday, wrapping into next week. If today is Tuesday
        // (3) and the group is Monday (2), that is -1 + 7 = 6. The same weekday gives 0, so
        // today's date is used even when the time has already passed.
        int dayDiff = clubbedAlarmSchedule.getDayOfWeek() - todayDayOfWeek;
        if (dayDiff < 0) {
            dayDiff += 7;
        }
        try {
            // Parsing yields the time of day on the epoch date. If parsing fails, the group's
            // alarm date-time is left as it was.
            Date alarmTime = DATE_FORMAT_ALARM.parse(clubbedAlarmSchedule.getTime());
            Calendar alarmDateTime = Calendar.getInstance();
            alarmDateTime.setTime(alarmTime);
            // get target day-of-year
            alarmDateTime.set(Calendar.DAY_OF_YEAR, today.get(Calendar.DAY_OF_YEAR));
            alarmDateTime.set(Calendar.YEAR, today.get(Calendar.YEAR));
            // Zeroes seconds and milliseconds so the alarm falls exactly on the minute.
            alarmDateTime.set(Calendar.SECOND, 0);
            alarmDateTime.set(Calendar.MILLISECOND, 0);
            // add carries across month and year ends; for example, 29 December plus 6 days becomes
            // 4 January of the next year.
            alarmDateTime.add(Calendar.DATE, dayDiff);
            clubbedAlarmSchedule.setAlarmDateTime(alarmDateTime);
        } catch (ParseException ex) {
            // do nothing
        }
    }

    // match on-date with matched day provided by day code
    private boolean isMatchedDayOfWeek(String dayCode, Calendar onDate) {
        // Only the seven exact-case codes "Mo" through "Su" can match; any other code returns
        // false.
        int dayOfWeek = onDate.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.MONDAY && dayCode.equals("Mo")) {
            return true;
        } else if (dayOfWeek == Calendar.TUESDAY && dayCode.equals("Tu")) {
            return true;
        } else if (dayOfWeek == Calendar.WEDNESDAY && dayCode.equals("We")) {
            return true;
        } else if (dayOfWeek == Calendar.THURSDAY && dayCode.equals("Th")) {
            return true;
        } else if (dayOfWeek == Calendar.FRIDAY && dayCode.equals("Fr")) {
            return true;
        } else if (dayOfWeek == Calendar.SATURDAY && dayCode.equals("Sa")) {
            return true;
        } else if (dayOfWeek == Calendar.SUNDAY && dayCode.equals("Su")) {
            return true;
        }
        return false;
    }

    public String configureAlarmType(Context context, AlarmSchedule alarmSchedule) {
        if (alarmSchedule instanceof MedicineSchedule) {
            // Only a MedicineSchedule gets a label: the medicine alarm string followed by a colon.
            // Other schedules get an empty string.
            return context.getString(R.string.medicine_alarm) + ":";
        }
        return "";
    }

    public String configureAlarmName(Context context, AlarmSchedule alarmSchedule) {
        if (alarmSchedule instanceof MedicineSchedule) {
            MedicineSchedule medicineSchedule = (MedicineSchedule) alarmSchedule;
            // Joins the medicine name and type with a single space.
            return medicineSchedule.getMedicineName() + " " + medicineSchedule.getMedicineType();
        }
        return "";
    }

    public String configureAlarmDetails(Context context, AlarmSchedule alarmSchedule) {
        if (alarmSchedule instanceof MedicineSchedule) {
            MedicineSchedule medicineSchedule = (MedicineSchedule) alarmSchedule;
            StringBuilder details = new StringBuilder();
            // Dose shows only when a dose type exists. With dose 1, type "tablet" and meal
            // dependency "after food", the result is "1 tablet, after food".
            details.append(medicineSchedule.getDoseType() != null ? medicineSchedule.getDose() : "");
            details.append(medicineSchedule.getDoseType() != null ? " " : "");
            details.append(medicineSchedule.getDoseType() != null ? medicineSchedule.getDoseType() : "");
            // The comma is added only when dose text comes before a meal dependency, so a schedule
            // with only a meal dependency gives just that text.
            details.append((details.length() > 0 && medicineSchedule.getMealDependency() != null) ? ", " : "");
            details.append(medicineSchedule.getMealDependency() != null ? medicineSchedule.getMealDependency() : "");
            return details.toString();
        }
        return "";
    }

    // check given date-time is tomorrow
    public boolean isTomorrow(Calendar calendar) {
        Calendar tomorrow = Calendar.getInstance();
        // Adding a day carries into the next month and year, so on 31 December this is 1 January.
        // Only year, month and day are compared; the time of day is ignored.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR) &&
                calendar.get(Calendar.MONTH) == tomorrow.get(Calendar.MONTH) &&
                calendar.get(Calendar.DAY_OF_MONTH) == tomorrow.get(Calendar.DAY_OF_MONTH);
    }

    // This method iterates through the Adapter items and estimates
    // the view heights, in order to resize the ListView
    public void setListViewHeightBasedOnItems(ListView listView) {
        // The adapter must already be set. Each call builds a fresh view for every item, passing
        // no view to reuse.
        ListAdapter listAdapter = listView.getAdapter();
        int numberOfItems = listAdapter.getCount();
        // Get total height of all items.
        int totalItemsHeight = 0;
        for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
            View item = listAdapter.getView(itemPos, null, listView);
            // A measure spec of 0 means UNSPECIFIED with size 0, so each item reports its natural
            // height without a width limit.
            item.measure(0, 0);
            totalItemsHeight += item.getMeasuredHeight();
        }
        // Get total height of all item dividers.
        int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);
        // Set list height.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider sits between each pair of items. For example, 3 items of 48 px with 2 px
        // dividers give 144 + 4 = 148. List padding is not added.
        params.height = totalItemsHeight + totalDividersHeight;
        listView.setLayoutParams(params);
        // requestLayout makes the new fixed height take effect on the next layout pass.
        listView.requestLayout();
    }

    // get alarm icon id corresponding to type of alarm
    public int configureAlarmIcon(Context context, AlarmSchedule alarmSchedule) {
        // Medicine schedules use their medicine type's icon; every other kind of schedule gets the
        // clock icon.
        if (alarmSchedule instanceof MedicineSchedule) {
            MedicineSchedule medicineSchedule = (MedicineSchedule) alarmSchedule;
            return UtilService.getInstance().getMedicineTypeIconId(context, medicineSchedule.getMedicineType());
        }
        return R.mipmap.ic_time;
    }

    // get icon Id by medicine category flag
    public int getCategoryFlagIconId(Context context, String categoryFlagName) {
        int defaultIconId = R.mipmap.ic_medicine_flag_home;
        // A null flag returns the home icon at once, without building the map.
        if (categoryFlagName == null) {
            return defaultIconId;
        } else if (medicineFlagIconIdMap == null) {
            initMedicineFlagIconIdMap(context);
        }
        Integer iconId = medicineFlagIconIdMap.get(categoryFlagName);
        // Names not found in the map also fall back to the home icon.
        return (iconId != null ? iconId : defaultIconId);
    }

    private void initMedicineFlagIconIdMap(Context context) {
        medicineFlagIconIdMap = new HashMap<String, Integer>();
        // Keys are taken from category_flags by position, so that array needs at least 15 entries,
        // and its order decides which icon each name gets. Because the map is built once, its keys
        // stay in the language of the context used on the first call.
        String[] medCategoryFlags = context.getResources().getStringArray(R.array.category_flags);
        medicineFlagIconIdMap.put(medCategoryFlags[0], R.mipmap.ic_medicine_flag_home);
        medicineFlagIconIdMap.put(medCategoryFlags[1], R.mipmap.ic_medicine_flag_shopping);
        medicineFlagIconIdMap.put(medCategoryFlags[2], R.mipmap.ic_medicine_flag_gift);
        medicineFlagIconIdMap.put(medCategoryFlags[3], R.mipmap.ic_medicine_flag_waiting);
        medicineFlagIconIdMap.put(medCategoryFlags[4], R.mipmap.ic_medicine_flag_favourite);
        medicineFlagIconIdMap.put(medCategoryFlags[5], R.mipmap.ic_medicine_flag_star);

        medicineFlagIconIdMap.put(medCategoryFlags[6], R.mipmap.ic_medicine_flag_travel);
        medicineFlagIconIdMap.put(medCategoryFlags[7], R.mipmap.ic_medicine_flag_flight);
        medicineFlagIconIdMap.put(medCategoryFlags[8], R.mipmap.ic_medicine_flag_train);
        medicineFlagIconIdMap.put(medCategoryFlags[9], R.mipmap.ic_medicine_flag_bus);
        medicineFlagIconIdMap.put(medCategoryFlags[10], R.mipmap.ic_medicine_flag_car);

        medicineFlagIconIdMap.put(medCategoryFlags[11], R.mipmap.ic_medicine_flag_boat);
        medicineFlagIconIdMap.put(medCategoryFlags[12], R.mipmap.ic_medicine_flag_nature);
        medicineFlagIconIdMap.put(medCategoryFlags[13], R.mipmap.ic_medicine_flag_party);
        medicineFlagIconIdMap.put(medCategoryFlags[14], R.mipmap.ic_medicine_flag_discussion);
    }

    // get image view id map by medicine category flag
    public Map<String, Integer> getMedicineFlagImageViewIdMap(Context context) {
        // Builds the map on first use; later calls return the same map object.
        if (medicineFlagImageViewIdMap == null) {
            initMedicineFlagImageViewIdMap(context);
        }
        return medicineFlagImageViewIdMap;
    }

    private void initMedicineFlagImageViewIdMap(Context context) {
        medicineFlagImageViewIdMap = new HashMap<String, Integer>();
        // Uses the same positional keys as the icon map, so the two maps agree on flag names as
        // long as category_flags keeps that order.
        String[] medCategoryFlags = context.getResources().getStringArray(R.array.category_flags);
        medicineFlagImageViewIdMap.put(medCategoryFlags[0], R.id.image_view_flag_home);
        medicineFlagImageViewIdMap.put(medCategoryFlags[1], R.id.image_view_flag_buy);
        medicineFlagImageViewIdMap.put(medCategoryFlags[2], R.id.image_view_flag_gift);
        medicineFlagImageViewIdMap.put(medCategoryFlags[3], R.id.image_view_flag_waiting);
        medicineFlagImageViewIdMap.put(medCategoryFlags[4], R.id.image_view_flag_favourite);
        medicineFlagImageViewIdMap.put(medCategoryFlags[5], R.id.image_view_flag_star);

        medicineFlagImageViewIdMap.put(medCategoryFlags[6], R.id.image_view_flag_travel);
        medicineFlagImageViewIdMap.put(medCategoryFlags[7], R.id.image_view_flag_flight);
        medicineFlagImageViewIdMap.put(medCategoryFlags[8], R.id.image_view_flag_train);
        medicineFlagImageViewIdMap.put(medCategoryFlags[9], R.id.image_view_flag_bus);
        medicineFlagImageViewIdMap.put(medCategoryFlags[10], R.id.image_view_flag_car);

        medicineFlagImageViewIdMap.put(medCategoryFlags[11], R.id.image_view_flag_boat);
        medicineFlagImageViewIdMap.put(medCategoryFlags[12], R.id.image_view_flag_nature);
        medicineFlagImageViewIdMap.put(medCategoryFlags[13], R.id.image_view_flag_party);
        medicineFlagImageViewIdMap.put(medCategoryFlags[14], R.id.image_view_flag_discussion);
    }

    // fetch icon Id by medicine type
    public int getMedicineTypeIconId(Context context, String medicineType) {
        int defaultIconId = R.mipmap.ic_medicine_type;
        // A null type returns the generic medicine icon without building the map.
        if (medicineType == null) {
            return defaultIconId;
        } else if (medicineTypeIconIdMap == null) {
            initMedicineTypeIconIdMap(context);
        }
        Integer iconId = medicineTypeIconIdMap.get(medicineType);
        // Types missing from the map also get the generic medicine icon.
        return (iconId == null ? defaultIconId : iconId);
    }

    private void initMedicineTypeIconIdMap(Context context) {
        // medicine_types needs at least 11 entries. Its last entry maps to the same icon that
        // serves as the default.
        String[] medicineTypes = context.getResources().getStringArray(R.array.medicine_types);
        medicineTypeIconIdMap = new HashMap<String, Integer>();
        medicineTypeIconIdMap.put(medicineTypes[0], R.mipmap.ic_tablet_round);
        medicineTypeIconIdMap.put(medicineTypes[1], R.mipmap.ic_tablet_oval);
        medicineTypeIconIdMap.put(medicineTypes[2], R.mipmap.ic_tablet_capsule);

        medicineTypeIconIdMap.put(medicineTypes[3], R.mipmap.ic_syrup);
        medicineTypeIconIdMap.put(medicineTypes[4], R.mipmap.ic_medicine_drop);
        medicineTypeIconIdMap.put(medicineTypes[5], R.mipmap.ic_ointment);

        medicineTypeIconIdMap.put(medicineTypes[6], R.mipmap.ic_inhaler);
        medicineTypeIconIdMap.put(medicineTypes[7], R.mipmap.ic_injection);
        medicineTypeIconIdMap.put(medicineTypes[8], R.mipmap.ic_suppository);

        medicineTypeIconIdMap.put(medicineTypes[9], R.mipmap.ic_food_supplement);
        medicineTypeIconIdMap.put(medicineTypes[10], R.mipmap.ic_medicine_type);
    }

}
