/*
 * String helpers used across the app: comma join and split, lenient number parsing,
 * literal-delimiter splitting, decimal and count formatting with localized unit suffixes, and
 * speed text. unitNames is filled once from app string resources when the class loads, so
 * formatCount depends on AstApp being available by then.
 */
package com.tencent.huanji.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.jpg.banma.R;
import com.tencent.huanji.AstApp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	public static final Spanned emptySpanned = new SpannableString("");
    /**
     * Indices 0 to 2 are the download, update and empty suffixes that formatCount picks by level %
     * 3; indices 3 to 5 are the plain, ten-thousand and hundred-million unit texts. If a lookup
     * throws, that entry and all later ones stay null.
     */
    public static String[] unitNames = new String[6];

    static {
    	try {
            unitNames[0] = AstApp.getInstance().getString(R.string.download);
            unitNames[1] = AstApp.getInstance().getString(R.string.update);
            unitNames[2] = AstApp.getInstance().getString(R.string.empty_string);
            unitNames[3] = AstApp.getInstance().getString(R.string.bout);
            unitNames[4] = AstApp.getInstance().getString(R.string.ten_thousnd);
            unitNames[5] = AstApp.getInstance().getString(R.string.one_hundred_million);
    	} catch (Throwable th) {
    		th.printStackTrace();
    	}
    }
    
    public static String removeWhitespace(String source){
    	if(source == null){
    		return null;
    	}
    	// \s* already matches tabs and line breaks, so every whitespace character is removed, e.g.
    	// "a b\tc\n" becomes "abc".
    	Pattern p = Pattern.compile("\\s*|\t|\r|\n");  
        Matcher m = p.matcher(source);  
        return m.replaceAll("");
    }

    public static String joinWithComma(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            // Every item, including the last, gets a trailing comma, e.g. [a, b] gives "a,b,", and
            // an empty list gives "".
            String wrapped = item + ",";
            sb.append(wrapped);
        }
        return sb.toString();
    }

    public static ArrayList<String> splitToList(String joined) {
        ArrayList<String> out = new ArrayList<String>();
        if (!TextUtils.isEmpty(joined)) {
            // Empty pieces are skipped, so "a,,b," and joinWithComma's own output both yield [a,
            // b]; null or empty input gives an empty list.
            String[] arr = joined.split(",");
            for (int i = 0; i < arr.length; i++) {
                if (!TextUtils.isEmpty(arr[i])) out.add(arr[i]);
            }
        }
        return out;
    }

    public static boolean hasNonEmptyFirst(List<String> list) {
        return list != null && list.size() > 0 && !TextUtils.isEmpty(list.get(0));
    }

    public static boolean equalsNullSafe(String a, String b) {
        // Two nulls count as equal; a null and a non-null never do.
        if (a == null && b == null) {
            return true;
        } else if (a != null) {
            return a.equals(b);
        }
        return false;
    }

    public static long parseLong(String str) {
        long v = 0;
        try {
            // Any failure, including null or out-of-range input, returns 0.
            v = Long.parseLong(str);
        } catch (Exception e) {

        }
        return v;
    }

    public static long parseLongOrDefault(String str, long defVal) {
        long v = defVal;
        try {
            // Returns defVal instead of 0 on any parse failure.
            v = Long.parseLong(str);
        } catch (Exception e) {

        }
        return v;
    }

    public static int parseInt(String str) {
        return parseIntOrDefault(str, 0);
    }

    public static int parseIntOrDefault(String str, int defVal) {
        int v = defVal;
        try {
            v = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return v;
    }

    public static String formatThreeDigits(int number) {
        // Pads to three digits, e.g. 7 gives "007" and 42 gives "042"; larger numbers such as 1234
        // are kept whole, and negatives give "000".
        if (number < 0) {
            return "000";
        }
        StringBuilder builder = new StringBuilder();
        if (number < 10) {
            builder.append("00");
        } else if (number < 100) {
            builder.append("0");
        }
        builder.append(number);
        return builder.toString();
    }

    /**
     * 将String按照字面的delimiter（非正则）进行切割，并移除结尾的空串
     */
    public static String[] splitByDelimiter(String input, String delimiter) {
        // Example: "a::b::" split on "::" collects [a, b, ""] and returns [a, b]; an empty input
        // collects one empty piece and returns an empty array.
        if (input == null || delimiter == null || delimiter.length() == 0) {
            return null;
        }
        ArrayList<String> pieces = new ArrayList<String>();
        int lastIndex = 0;
        int index = input.indexOf(delimiter, lastIndex);
        // Each match ends a piece and the search resumes after the whole delimiter, so "aaa" split
        // on "aa" matches only once.
        while (index >= 0) {
            String piece = input.substring(lastIndex, index);
            pieces.add(piece);
            lastIndex = index + delimiter.length();
            index = input.indexOf(delimiter, lastIndex);
        }
        pieces.add(input.substring(lastIndex));
        //移除结尾的空串
        int size = pieces.size();
        for (int i = size - 1; i >= 0; i--) {
            if (pieces.get(i).length() == 0) {
                pieces.remove(i);
            } else {
                break;
            }
        }
        return pieces.toArray(new String[0]);
    }

    public static String formatDecimal(double d, int len) {
        StringBuilder sb = new StringBuilder();
        // With no decimal places the value is simply rounded to a whole number.
        if (len <= 0) {
            return sb.append((int) Math.round(d)).toString();
        }
        // For one decimal, a fraction of 0.95 or more rounds the whole part up; e.g. 2.97 appends
        // 3, its fraction rounds to 1.0, and the digit loop writes 0, giving "3.0".
        if (len == 1 && d >= ((int) d) + 0.95) {
            sb.append(((int) d) + 1);
        } else {
            sb.append((int) d);
        }
        sb.append(".");
        double dis = 1;
        for (int i = 0; i < len; i++) {
            dis *= 10;
        }
        // The fraction is rounded to len places and made positive, then digits are read by
        // repeated multiplication; e.g. 3.14159 with len 2 gives 0.14, then 1 and 4, so "3.14".
        double depart = Math.round((d - (int) d) * dis) / dis;
        depart = Math.abs(depart);
        for (int i = 0; i < len; i++) {
            depart *= 10;
            sb.append(((int) depart) % 10);
        }
        return sb.toString();
    }

    public static String formatCount(long count, int level) {
        // A negative count returns null.
        if (count < 0) {
            return null;
        }

        StringBuilder cb = new StringBuilder();
        double d;
        DecimalFormat f;
        StringBuilder tb = new StringBuilder();

        // Scales by range: 9999 stays "9999"; 12345 becomes "1.2" with the ten-thousand unit;
        // 123456 uses integer division to give "12"; 150000000 gives "1.5" with the
        // hundred-million unit; 1234567890 gives "12". DecimalFormat rounds half-even.
        if (count < 10000) {
            f = new DecimalFormat("#0");
            d = count;
            tb.append(unitNames[3]);
        } else if (count < 100000) {
            d = ((double) count) / 10000.0;
            f = new DecimalFormat("#0.0");
            tb.append(unitNames[4]);
        } else if (count < 100000000) {
            d = (double) (count / 10000);
            f = new DecimalFormat("#0");
            tb.append(unitNames[4]);
        } else if (count < 1000000000) {
            d = count / 100000000d;
            f = new DecimalFormat("#0.0");
            tb.append(unitNames[5]);
        }else{
            d = (double) (count / 100000000);
            f = new DecimalFormat("#0");
            tb.append(unitNames[5]);
        }
        // The level suffix follows the magnitude unit, e.g. level 1 appends unitNames[1].
        tb.append(unitNames[level % 3]);
        return cb.append(f.format(d)).append(tb).toString();
    }

    public static String formatSpeed(double speed) {
        // Below 921 the rounded value uses the small unit; from 921 upward, dividing by 1024 gives
        // at least "0.9" at one decimal, e.g. 2048 shows "2.0" with the MB unit.
        if (speed < 921) {
            return Math.round(speed) + AstApp.getInstance().getString(R.string.down_page_speed_unit);
        } else {
            DecimalFormat f = new DecimalFormat("0.0");
            return new StringBuilder(f.format(speed / 1024.)).append(AstApp.getInstance().getString(R.string.down_page_speed_unit_mb)).toString();
        }
    }

}
