/*
 * Finds the largest count of characters before the decimal point across one or more strings. The
 * one-, two- and three-string forms wrap their arguments in a list and pass it to the list form.
 */
package world.easysolution.schoolfrac.operations;

import java.util.ArrayList;
import java.util.List;

public class Operand {
    public static int maxLengthBeforeComma(String str1) {
        List<String> list = new ArrayList<String>();
        list.add(str1);
        return maxLengthBeforeComma(list);
    }

    public static int maxLengthBeforeComma(String str1, String str2) {
        List<String> list = new ArrayList<String>();
        list.add(str1);
        list.add(str2);
        return maxLengthBeforeComma(list);
    }

    public static int maxLengthBeforeComma(String str1, String str2, String str3) {
        List<String> list = new ArrayList<String>();
        list.add(str1);
        list.add(str2);
        list.add(str3);
        return maxLengthBeforeComma(list);
    }

    /**
     * Looks for '.', not ',', and a string with no dot counts its full length. "12.5" and "3" give
     * 2, and an empty list gives 0.
     */
    public static int maxLengthBeforeComma(List<String> list) {
        int max=0;
        for (int i=0;i<list.size();i++) {
            int ind = list.get(i).indexOf('.');
            if (ind<0) {
                ind = list.get(i).length();
            }
            if (max<ind) {
                max=ind;
            }
        }
        return max;
    }
}
