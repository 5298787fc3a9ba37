/*
 * A set of unrelated static helpers: date formatting of millisecond timestamps, screen and
 * status-bar metrics, format checks for names and phone numbers, reading file paths and phone
 * contacts through content providers, and launching an SMS invitation. The methods keep no state
 * between calls; each one takes the context or values it needs.
 */
package com.g7.auto.util;

import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.g7.auto.bean.ContactInfo;
import com.g7.auto.voice.sdk.vo.ChanInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 常用工具
 */
public class CommonUtils {

    /**
     * 时间戳(毫秒)转 yyyy-MM-dd
     */
    public static String stampToDate(long ms) {
        // A new formatter is built on each call because a SimpleDateFormat instance must not be
        // shared across threads; the device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(ms));
    }

    /**
     * 时间戳(毫秒)转 yyyy-MM-dd HH:mm
     */
    public static String getDate(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
    }

    /**
     * 屏幕尺寸
     */
    public static Point getSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; getIdentifier gives 0 when
        // it is absent, and then 0 is returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 是否全部是汉字
     */
    public static boolean checkNameChese(String name) {
        // The + needs at least one character, so an empty string fails; 张三 passes and 张3 fails.
        return name != null && name.matches("[\\u4e00-\\u9fa5]+");
    }

    /**
     * 是否是 11 位手机号
     */
    public static boolean checkPhoneNumber(String phone) {
        // Whole-string match of 1, then a digit from 3 to 9, then nine more digits, so 13812345678
        // passes, while 12812345678 or a number with a +86 prefix fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 光标移到末尾
     */
    public static void setSelectionEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            // A missing package surfaces as an IllegalStateException rather than a null result.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 保存的头像地址是 URL 编码的, 解码后交给图片加载; 没有头像时返回 null
     */
    public static String decodePic(String pic) {
        if (TextUtils.isEmpty(pic)) {
            return null;
        }
        try {
            // Decoding also turns + into a space; for example, a%20b+c becomes a b c. If the
            // charset is unavailable, the stored text is returned unchanged.
            return URLDecoder.decode(pic, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return pic;
        }
    }

    /**
     * 目录不存在时创建
     */
    public static String checkDirPath(String dirPath) {
        File dir = new File(dirPath);
        // The same path is returned whether or not mkdirs succeeds.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * Uri 对应的文件路径
     */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A URI with no scheme, or with the file scheme, already holds the path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Other URIs are resolved by reading the provider's DATA column from the first row; the
        // result stays null when the query gives no cursor or no rows.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            }
            cursor.close();
        }
        return path;
    }

    public static ObjectAnimator createRotateAnimator(View target, float from, float to) {
        // Animates the view's rotation property over 300 ms; the caller has to start it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        return animator;
    }

    /**
     * 通讯录中有号码的联系人; 读取不到时返回 null
     */
    public static List<ContactInfo> getPhoneBookData(Context context) {
        Cursor cursor;
        try {
            // A SecurityException from the query (no contacts permission) yields null, as does a
            // null cursor; having permission but no numbers yields an empty list.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
        } catch (SecurityException e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        List<ContactInfo> contacts = new ArrayList<>();
        // Adds one entry per phone row, so a contact with two numbers appears twice.
        while (cursor.moveToNext()) {
            String number = cursor.getString(1);
            if (!TextUtils.isEmpty(number)) {
                // Spaces and dashes are removed; for example, 138-1234 5678 becomes 13812345678.
                contacts.add(new ContactInfo(cursor.getString(0), number.replace(" ", "").replace("-", "")));
            }
        }
        cursor.close();
        return contacts;
    }

    /**
     * 打开短信, 收件人为所选号码, 内容为频道邀请
     */
    public static void gotoSendSms(Context context, ArrayList<String> phones, ChanInfo chanInfo) {
        // Numbers are joined with semicolons into one smsto address, such as
        // smsto:13800000000;13900000000, and the invitation text is passed as sms_body.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", phones)));
        intent.putExtra("sms_body", ShareTextUtils.getShareChannelText(context, chanInfo));
        context.startActivity(intent);
    }
}
