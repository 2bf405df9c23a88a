/*
 * Turns brace-marked text into styled text. getPosArray2 finds the index just after each "{" and
 * the index of each "}". Each builder then replaces both braces with spaces and applies a size or
 * colour span between them. Braces are paired by order of appearance, not by nesting.
 */
package com.dalribex.ekey.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableStr {
	/**
	 * Each brace is replaced by exactly one space, so the length never changes and indices found
	 * in the original content stay valid. For example, "ab{cd}e" gives start 3 and end 5;
	 * positions 2 and 5 become spaces and the span covers "cd". Having more "{" than "}" makes
	 * endArray.get throw IndexOutOfBoundsException.
	 */
	public static SpannableStringBuilder fromStr2(String content) throws Exception {
        SpannableStringBuilder htmlContent = new SpannableStringBuilder(content);
        ArrayList<Integer> startArray = getPosArray2(content, "\\{");
        ArrayList<Integer> endArray = getPosArray2(content, "\\}");
        for (int i = 0; i < startArray.size(); i++) {
       	 htmlContent.replace(startArray.get(i) - 1, startArray.get(i), " "); 
       	 htmlContent.replace(endArray.get(i), endArray.get(i ) + 1, " "); 
            // The one-argument AbsoluteSizeSpan measures its size in pixels.
            htmlContent.setSpan(new AbsoluteSizeSpan(40), startArray.get(i),
                     endArray.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return htmlContent;
   }
	/**
	 * Same steps as fromStr2, but applies a foreground colour span instead of a size span.
	 */
	public static SpannableStringBuilder colorStr2(String content) throws Exception {
        SpannableStringBuilder htmlContent = new SpannableStringBuilder(content);
        ArrayList<Integer> startArray = getPosArray2(content, "\\{");
        ArrayList<Integer> endArray = getPosArray2(content, "\\}");
        for (int i = 0; i < startArray.size(); i++) {
       	 htmlContent.replace(startArray.get(i) - 1, startArray.get(i), " "); 
       	 htmlContent.replace(endArray.get(i), endArray.get(i ) + 1, " "); 
       	 htmlContent.setSpan(new ForegroundColorSpan(Color.parseColor("#33B5E5")), startArray.get(i),
                     endArray.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return htmlContent;
   }
	/**
	 * Same as colorStr2 except for the colour value.
	 */
	public static SpannableStringBuilder colorStr1(String content) throws Exception {
        SpannableStringBuilder htmlContent = new SpannableStringBuilder(content);
        ArrayList<Integer> startArray = getPosArray2(content, "\\{");
        ArrayList<Integer> endArray = getPosArray2(content, "\\}");
        for (int i = 0; i < startArray.size(); i++) {
       	 htmlContent.replace(startArray.get(i) - 1, startArray.get(i), " "); 
       	 htmlContent.replace(endArray.get(i), endArray.get(i ) + 1, " "); 
       	 htmlContent.setSpan(new ForegroundColorSpan(Color.parseColor("#F08519")), startArray.get(i),
                     endArray.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return htmlContent;
   }

   /**
    * For "\\{" it records the index after each match, and for "\\}" the index of the match itself.
    * Any other regex gives an empty list.
    */
   public static ArrayList<Integer> getPosArray2(String content, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        ArrayList<Integer> array = new ArrayList<Integer>();
        while (matcher.find()) {
            if (regex.equals("\\{"))
                array.add(matcher.end());
            else if (regex.equals("\\}"))
                array.add(matcher.start());
        }
        return array;
   }
}
