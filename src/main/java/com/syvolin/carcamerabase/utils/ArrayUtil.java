/*
 * Formats primitive and object arrays as text. arrayToString renders a one-dimensional array as
 * "[a,\tb]" and returns it with the element count; arrayToObject applies it to each row of a
 * two-dimensional array and joins the rows with newlines, also returning the row count and
 * first-row length. The traverseArray pair instead recurses through arrays of any depth, using
 * getArrayDimension and getType, which both read the JVM class name at the start of an array's
 * default toString, to pick the matching Arrays.toString overload for each innermost row.
 */
package com.syvolin.carcamerabase.utils;

import android.util.Pair;

import java.util.Arrays;

final class ArrayUtil {
    /**
     * Counts the leading '[' characters of the default toString, which begins with the array's
     * class name, so an int[][] (name "[[I") gives 2; a non-array whose toString does not begin
     * with '[' gives 0.
     */
    public static int getArrayDimension(Object arr) {
        int count = 0;
        for (int i = 0; i < arr.toString().length(); i++) {
            if (arr.toString().charAt(i) == '[') {
                count += 1;
            } else {
                break;
            }
        }
        return count;
    }

    public static Pair<Pair<Integer, Integer>, String> arrayToObject(Object arr) {
        StringBuilder resultBuilder = new StringBuilder();
        // Each branch sets w to the row count and h to the length of row 0 only (0 when there are
        // no rows), so ragged rows do not affect h. For new int[][]{{1, 2}, {3}} the result is
        // ((2, 2), "[1,\t2]\n[3]\n").
        if (arr instanceof int[][]) {
            int[][] o = (int[][]) arr;
            int w = o.length;
            int h = w==0 ? 0 : o[0].length;
            for (int[] row : o) {
                Pair<Integer, String> p = arrayToString(row);
                resultBuilder.append(p.second + "\n");
            }
            return Pair.create(Pair.create(w, h), resultBuilder.toString());
        } else if (arr instanceof byte[][]) {
            byte[][] o = (byte[][]) arr;
            int w = o.length;
            int h = w==0 ? 0 : o[0].length;
            for (byte[] row : o) {
                Pair<Integer, String> p = arrayToString(row);
                resultBuilder.append(p.second + "\n");
            }
            return Pair.create(Pair.create(w, h), resultBuilder.toString());
        } else if (arr instanceof short[][]) {
            short[][] o = (short[][]) arr;
            int w = o.length;
            int h = w==0 ? 0 : o[0].length;
            for (short[] row : o) {
                Pair<Integer, String> p = arrayToString(row);
                resultBuilder.append(p.second + "\n");
            }
            return Pair.create(Pair.create(w, h), resultBuilder.toString());
        } else if (arr instanceof long[][]) {
            long[][] o = (long[][]) arr;
            int w = o.length;
            int h = w==0 ? 0 : o[0].length;
            for (long[] row : o) {
                Pair<Integer, String> p = arrayToString(row);
                resultBuilder.append(p.second + "\n");
            }
            return Pair.create(Pair.create(w, h), resultBuilder.toString());
        } else if (arr instanceof float[][]) {
            float[][] o = (float[][]) arr;
            int w = o.length;
            int h = w==0 ? 0 : o[0].length;
            for (float[] row : o) {
                Pair<Integer, String> p = arrayToString(row);
                resultBuilder.append(p.second + "\n");
            }
            return Pair.create(Pair.create(w, h), resultBuilder.toString());
        } else if (arr instanceof double[][]) {
            double[][] o = (double[][]) arr;
            int w = o.length;
            int h = w==0 ? 0 : o[0].length;
            for (double[] row : o) {
                Pair<Integer, String> p = arrayToString(row);
                resultBuilder.append(p.second + "\n");
            }
            return Pair.create(Pair.create(w, h), resultBuilder.toString());
        } else if (arr instanceof boolean[][]) {
            boolean[][] o = (boolean[][]) arr;
            int w = o.length;
            int h = w==0 ? 0 : o[0].length;
            for (boolean[] row : o) {
                Pair<Integer, String> p = arrayToString(row);
                resultBuilder.append(p.second + "\n");
            }
            return Pair.create(Pair.create(w, h), resultBuilder.toString());
        } else if (arr instanceof char[][]) {
            char[][] o = (char[][]) arr;
            int w = o.length;
            int h = w==0 ? 0 : o[0].length;
            for (char[] row : o) {
                Pair<Integer, String> p = arrayToString(row);
                resultBuilder.append(p.second + "\n");
            }
            return Pair.create(Pair.create(w, h), resultBuilder.toString());
        } else {
            // Any other input is cast to Object[][], so a one-dimensional or non-array argument
            // throws ClassCastException here.
            Object[][] o = (Object[][]) arr;
            int w = o.length;
            int h = w==0 ? 0 : o[0].length;
            for (Object[] row : o) {
                Pair<Integer, String> p = arrayToString(row);
                resultBuilder.append(p.second + "\n");
            }
            return Pair.create(Pair.create(w, h), resultBuilder.toString());
        }
    }

    /**
     * Returns a raw Pair of the element count and the text. Each element is appended followed by
     * ",\t", and the last separator is then replaced by "]": for int[]{1, 2} the builder goes from
     * "[1,\t2,\t" to "[1,\t2]".
     */
    public static Pair arrayToString(Object arr) {
        StringBuilder resultBuilder = new StringBuilder("[");
        // an empty array has no trailing ",\t" to replace
        if (arr instanceof int[]) {
            int l = ((int[]) arr).length;
            for (int i : (int[]) arr) {
                resultBuilder.append(i + ",\t");
            }
            resultBuilder = l == 0 ? resultBuilder.append("]") : resultBuilder.replace(resultBuilder.length() - 2, resultBuilder.length(), "]");
            return Pair.create(l, resultBuilder.toString());
        } else if (arr instanceof byte[]) {
            int l = ((byte[]) arr).length;
            for (byte i : (byte[]) arr) {
                resultBuilder.append(i + ",\t");
            }
            resultBuilder = l == 0 ? resultBuilder.append("]") : resultBuilder.replace(resultBuilder.length() - 2, resultBuilder.length(), "]");
            return Pair.create(l, resultBuilder.toString());
        } else if (arr instanceof short[]) {
            int l = ((short[]) arr).length;
            for (short i : (short[]) arr) {
                resultBuilder.append(i + ",\t");
            }
            resultBuilder = l == 0 ? resultBuilder.append("]") : resultBuilder.replace(resultBuilder.length() - 2, resultBuilder.length(), "]");
            return Pair.create(l, resultBuilder.toString());
        } else if (arr instanceof long[]) {
            int l = ((long[]) arr).length;
            for (long i : (long[]) arr) {
                resultBuilder.append(i + ",\t");
            }
            resultBuilder = l == 0 ? resultBuilder.append("]") : resultBuilder.replace(resultBuilder.length() - 2, resultBuilder.length(), "]");
            return Pair.create(l, resultBuilder.toString());
        } else if (arr instanceof float[]) {
            int l = ((float[]) arr).length;
            for (float i : (float[]) arr) {
                resultBuilder.append(i + ",\t");
            }
            resultBuilder = l == 0 ? resultBuilder.append("]") : resultBuilder.replace(resultBuilder.length() - 2, resultBuilder.length(), "]");
            return Pair.create(l, resultBuilder.toString());
        } else if (arr instanceof double[]) {
            int l = ((double[]) arr).length;
            for (double i : (double[]) arr) {
                resultBuilder.append(i + ",\t");
            }
            resultBuilder = l == 0 ? resultBuilder.append("]") : resultBuilder.replace(resultBuilder.length() - 2, resultBuilder.length(), "]");
            return Pair.create(l, resultBuilder.toString());
        } else if (arr instanceof boolean[]) {
            int l = ((boolean[]) arr).length;
            for (boolean i : (boolean[]) arr) {
                resultBuilder.append(i + ",\t");
            }
            resultBuilder = l == 0 ? resultBuilder.append("]") : resultBuilder.replace(resultBuilder.length() - 2, resultBuilder.length(), "]");
            return Pair.create(l, resultBuilder.toString());
        } else if (arr instanceof char[]) {
            int l = ((char[]) arr).length;
            for (char i : (char[]) arr) {
                // Adding a char to a String concatenates the character itself rather than its
                // numeric code, so {'a'} gives "[a]".
                resultBuilder.append(i + ",\t");
            }
            resultBuilder = l == 0 ? resultBuilder.append("]") : resultBuilder.replace(resultBuilder.length() - 2, resultBuilder.length(), "]");
            return Pair.create(l, resultBuilder.toString());
        } else {
            // Anything that is not one of the eight primitive array types is cast to Object[], so
            // a non-array argument throws ClassCastException; each element is rendered by
            // SystemUtil.objectToString.
            int l = ((Object[]) arr).length;
            for (Object i : (Object[]) arr) {
                resultBuilder.append(SystemUtil.objectToString(i) + ",\t");
            }
            resultBuilder = l == 0 ? resultBuilder.append("]") : resultBuilder.replace(resultBuilder.length() - 2, resultBuilder.length(), "]");
            return Pair.create(l, resultBuilder.toString());
        }
    }

    public static boolean isArray(Object val) {
        // A null argument throws NullPointerException here.
        return val.getClass().isArray();
    }

    public static char getType(Object val) {
        // Takes the single character after the last '[' in the default toString, which is the JVM
        // type code: I, J, Z, F, D, B, S, C, or L for object arrays. For a long[][] ("[[J...") it
        // returns 'J'; non-arrays give char 0.
        return isArray(val) ? val.toString().substring(val.toString().lastIndexOf("[") + 1, val.toString().lastIndexOf("[") + 2).charAt(0) : (char) 0;
    }

    private static void traverseArray(StringBuilder strB, Object val) {
        // A non-array value is appended through its own toString, without a trailing newline.
        if (!isArray(val)) {
            strB.append(val.toString());
            return;
        }
        // A one-dimensional array is printed on its own line through the Arrays.toString overload
        // that matches its type code.
        if (getArrayDimension(val) == 1) {
            switch (getType(val)) {
                case 'I': {
                    strB.append(Arrays.toString((int[]) val));
                    strB.append("\n");
                    break;
                }
                case 'J': {
                    strB.append(Arrays.toString((long[]) val));
                    strB.append("\n");
                    break;
                }
                case 'Z': {
                    strB.append(Arrays.toString((boolean[]) val));
                    strB.append("\n");
                    break;
                }
                case 'F': {
                    strB.append(Arrays.toString((float[]) val));
                    strB.append("\n");
                    break;
                }
                case 'D': {
                    strB.append(Arrays.toString((double[]) val));
                    strB.append("\n");
                    break;
                }
                case 'B': {
                    strB.append(Arrays.toString((byte[]) val));
                    strB.append("\n");
                    break;
                }
                case 'S': {
                    strB.append(Arrays.toString((short[]) val));
                    strB.append("\n");
                    break;
                }
                case 'C': {
                    strB.append(Arrays.toString((char[]) val));
                    strB.append("\n");
                    break;
                }
                case 'L': {
                    strB.append(Arrays.toString((Object[]) val));
                    strB.append("\n");
                    break;
                }
            }
            return;
        }
        // A deeper array is an object array of sub-arrays, so each element recurses with one
        // dimension fewer; an int[2][3] ends up as two lines of three numbers. A null element
        // throws NullPointerException in isArray.
        for (int i = 0; i < ((Object[]) val).length; i++) {
            traverseArray(strB, ((Object[]) val)[i]);
        }
    }

    /**
     * A fresh builder is used, so each call returns only this value's text.
     */
    public static String traverseArray(Object val) {
        StringBuilder strB = new StringBuilder();
        traverseArray(strB, val);
        return strB.toString();
    }
}
