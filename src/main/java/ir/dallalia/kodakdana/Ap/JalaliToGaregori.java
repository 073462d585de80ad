/*
 * Converts dates between the Jalali and Gregorian calendars through PersianDate, and turns date
 * strings into epoch milliseconds with SimpleDateFormat. Jalali strings are year/month/day with
 * slashes, while Gregorian input is yyyy-MM-dd with dashes.
 */
package ir.dallalia.kodakdana.Ap;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import saman.zamani.persiandate.PersianDate;

public class JalaliToGaregori {
    protected Context context;

    public JalaliToGaregori(Context context) {
        this.context = context ;
    }

    // تبدیل تاریخ شمسی به میلادی در قالب رشته
    public String Converter(String dateJAlali) {
        String u;
        // Expects exactly "y/m/d" with numeric parts and builds day/month/year from the result, so
        // "1398/1/1" becomes "21/3/2019"; fewer than three parts or a non-number throws instead of
        // returning.
        String[] s = dateJAlali.split("/");
        PersianDate pdate = new PersianDate();
        int[] t = pdate.toGregorian(Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]));
        u = t[2] + "/" + t[1] + "/" + t[0];
        return u;

    }
    // تبدیل تاریخ شمسی به میلادی و برگرداندن زمان بر حسب میلی‌ثانیه
    public long ConverterToDate(String dateJAlali) {
        long u = 0;
        String i;
        SimpleDateFormat dateFormat;
        Date date;
        String[] s = dateJAlali.split("/");
        PersianDate pdate = new PersianDate();
        int[] t = pdate.toGregorian(Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]));
        i = t[2] + "/" + t[1] + "/" + t[0];
        // The day-first string built above is parsed at midnight in the default time zone, so the
        // millis depend on the device's zone.
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            date = dateFormat.parse(i.trim());
            u = date.getTime();
        } catch (ParseException e) {
            // On a parse error the message is logged and the method falls through to return 0.
            Log.e("ERE", e.getMessage());
        }
        return u;


    }


    /**
     * Parses a trimmed Gregorian yyyy-MM-dd string to epoch millis at midnight in the default time
     * zone, returning 0 when parsing fails.
     */
    public long StringToDate(String dateGaregori) {

        long u = 0;

        SimpleDateFormat dateFormat;
        Date date;


        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = dateFormat.parse(dateGaregori.trim());
            u = date.getTime();
        } catch (ParseException e) {
            Log.e("ERE", e.getMessage());
        }
        return u;


    }

    /**
     * Splits on dashes and returns year/month/day with no zero padding, so "2019-03-21" becomes
     * "1398/1/1"; any text after the day, such as a time, makes parseInt throw.
     */
    public String ConvertJalali(String stringMiladi) {
        String jalali ;
        String[] s = stringMiladi.split("-");
        PersianDate pdate = new PersianDate();
        int[] t = pdate.toJalali(Integer.parseInt(s[0]),Integer.parseInt(s[1]),Integer.parseInt(s[2]));
         jalali = t[0] + "/" + t[1] + "/" + t[2];
         return jalali ;
    }
}
