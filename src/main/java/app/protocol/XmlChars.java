/*
 * Classifies characters into XML character classes through a table with one flag byte per BMP code
 * point, each bit marking one class: valid, whitespace, name start, name, public id, content, and
 * the namespace-free name classes. The static initializer fills the table once at class load by
 * OR-ing masks over ranges and single code points, then clears bits that earlier steps set, so its
 * step order matters. Each query method tests one bit for code points below 65536. isValid and
 * isContent also accept supplementary code points up to the Unicode maximum.
 */
package app.protocol;

public class XmlChars {
    /**
     * Each class has its own bit, combined with | when setting and tested with & when reading; all
     * eight bits fit in one byte.
     */
    private static final int VALID = 0x01;
    private static final int SPACE = 0x02;
    private static final int NAME_START = 0x04;
    private static final int NAME = 0x08;
    private static final int PUBID = 0x10;
    private static final int CONTENT = 0x20;
    private static final int NCNAME_START = 0x40;
    /**
     * 0x80 is a byte's sign bit, so entries carrying it are negative. The & test still works
     * because the byte widens to an int with that bit kept: (byte) 0x80 becomes -128, and -128 &
     * 0x80 is 0x80.
     */
    private static final int NCNAME = 0x80;

    // One flag byte per BMP code point
    private static final byte[] CHARS = new byte[65536];

    /**
     * Both ends are inclusive: a range {a, b} marks b - a + 1 entries, and {13, 13} marks one.
     * Bits already set are kept because the mask is OR-ed in.
     */
    private static void setRanges(int[][] ranges, int mask) {
        for (int[] range : ranges) {
            for (int ch = range[0]; ch <= range[1]; ch++) {
                CHARS[ch] |= mask;
            }
        }
    }

    /**
     * Adds the mask to each listed code point without touching its other bits; a repeated code
     * point is harmless because OR is idempotent.
     */
    private static void setChars(int[] chars, int mask) {
        for (int ch : chars) {
            CHARS[ch] |= mask;
        }
    }

    /**
     * Removes only the mask bits, leaving the entry's other flags as they were.
     */
    private static void clearChars(int[] chars, int mask) {
        for (int ch : chars) {
            CHARS[ch] &= ~mask;
        }
    }

    static {
        int[][] validRanges = {{9, 10}, {13, 13}, {32, 55295}, {57344, 65533}};
        int[][] letterRanges = {{65, 90}, {97, 122}, {192, 214}, {216, 246}, {248, 305}, {308, 318}, {321, 328}, {330, 382}, {384, 451}, {461, 496}, {500, 501}, {506, 535}, {592, 680}, {699, 705}, {904, 906}, {910, 929}, {931, 974}, {976, 982}, {994, 1011}, {1025, 1036}, {1038, 1103}, {1105, 1116}, {1118, 1153}, {1168, 1220}, {1223, 1224}, {1227, 1228}, {1232, 1259}, {1262, 1269}, {1272, 1273}, {1329, 1366}, {1377, 1414}, {1488, 1514}, {1520, 1522}, {1569, 1594}, {1601, 1610}, {1649, 1719}, {1722, 1726}, {1728, 1742}, {1744, 1747}, {1765, 1766}, {2309, 2361}, {2392, 2401}, {2437, 2444}, {2447, 2448}, {2451, 2472}, {2474, 2480}, {2486, 2489}, {2524, 2525}, {2527, 2529}, {2544, 2545}, {2565, 2570}, {2575, 2576}, {2579, 2600}, {2602, 2608}, {2610, 2611}, {2613, 2614}, {2616, 2617}, {2649, 2652}, {2674, 2676}, {2693, 2699}, {2703, 2705}, {2707, 2728}, {2730, 2736}, {2738, 2739}, {2741, 2745}, {2821, 2828}, {2831, 2832}, {2835, 2856}, {2858, 2864}, {2866, 2867}, {2870, 2873}, {2908, 2909}, {2911, 2913}, {2949, 2954}, {2958, 2960}, {2962, 2965}, {2969, 2970}, {2974, 2975}, {2979, 2980}, {2984, 2986}, {2990, 2997}, {2999, 3001}, {3077, 3084}, {3086, 3088}, {3090, 3112}, {3114, 3123}, {3125, 3129}, {3168, 3169}, {3205, 3212}, {3214, 3216}, {3218, 3240}, {3242, 3251}, {3253, 3257}, {3296, 3297}, {3333, 3340}, {3342, 3344}, {3346, 3368}, {3370, 3385}, {3424, 3425}, {3585, 3630}, {3634, 3635}, {3648, 3653}, {3713, 3714}, {3719, 3720}, {3732, 3735}, {3737, 3743}, {3745, 3747}, {3754, 3755}, {3757, 3758}, {3762, 3763}, {3776, 3780}, {3904, 3911}, {3913, 3945}, {4256, 4293}, {4304, 4342}, {4354, 4355}, {4357, 4359}, {4363, 4364}, {4366, 4370}, {4436, 4437}, {4447, 4449}, {4461, 4462}, {4466, 4467}, {4526, 4527}, {4535, 4536}, {4540, 4546}, {7680, 7835}, {7840, 7929}, {7936, 7957}, {7960, 7965}, {7968, 8005}, {8008, 8013}, {8016, 8023}, {8031, 8061}, {8064, 8116}, {8118, 8124}, {8130, 8132}, {8134, 8140}, {8144, 8147}, {8150, 8155}, {8160, 8172}, {8178, 8180}, {8182, 8188}, {8490, 8491}, {8576, 8578}, {12353, 12436}, {12449, 12538}, {12549, 12588}, {44032, 55203}, {12321, 12329}, {19968, 40869}};
        int[] letterChars = {902, 908, 986, 988, 990, 992, 1369, 1749, 2365, 2482, 2654, 2701, 2749, 2784, 2877, 2972, 3294, 3632, 3716, 3722, 3725, 3749, 3751, 3760, 3773, 4352, 4361, 4412, 4414, 4416, 4428, 4430, 4432, 4441, 4451, 4453, 4455, 4457, 4469, 4510, 4520, 4523, 4538, 4587, 4592, 4601, 8025, 8027, 8029, 8126, 8486, 8494, 12295};
        int[][] combiningRanges = {{768, 837}, {864, 865}, {1155, 1158}, {1425, 1441}, {1443, 1465}, {1467, 1469}, {1473, 1474}, {1611, 1618}, {1750, 1756}, {1757, 1759}, {1760, 1764}, {1767, 1768}, {1770, 1773}, {2305, 2307}, {2366, 2380}, {2385, 2388}, {2402, 2403}, {2433, 2435}, {2496, 2500}, {2503, 2504}, {2507, 2509}, {2530, 2531}, {2624, 2626}, {2631, 2632}, {2635, 2637}, {2672, 2673}, {2689, 2691}, {2750, 2757}, {2759, 2761}, {2763, 2765}, {2817, 2819}, {2878, 2883}, {2887, 2888}, {2891, 2893}, {2902, 2903}, {2946, 2947}, {3006, 3010}, {3014, 3016}, {3018, 3021}, {3073, 3075}, {3134, 3140}, {3142, 3144}, {3146, 3149}, {3157, 3158}, {3202, 3203}, {3262, 3268}, {3270, 3272}, {3274, 3277}, {3285, 3286}, {3330, 3331}, {3390, 3395}, {3398, 3400}, {3402, 3405}, {3636, 3642}, {3655, 3662}, {3764, 3769}, {3771, 3772}, {3784, 3789}, {3864, 3865}, {3953, 3972}, {3974, 3979}, {3984, 3989}, {3993, 4013}, {4017, 4023}, {8400, 8412}, {12330, 12335}};
        int[] combiningChars = {1471, 1476, 1648, 2364, 2381, 2492, 2494, 2495, 2519, 2562, 2620, 2622, 2623, 2748, 2876, 3031, 3415, 3633, 3761, 3893, 3895, 3897, 3902, 3903, 3991, 4025, 8417, 12441, 12442};
        int[][] digitRanges = {{48, 57}, {1632, 1641}, {1776, 1785}, {2406, 2415}, {2534, 2543}, {2662, 2671}, {2790, 2799}, {2918, 2927}, {3047, 3055}, {3174, 3183}, {3302, 3311}, {3430, 3439}, {3664, 3673}, {3792, 3801}, {3872, 3881}};
        int[][] extenderRanges = {{12337, 12341}, {12445, 12446}, {12540, 12542}};
        int[] extenderChars = {183, 720, 721, 903, 1600, 3654, 3782, 12293};
        // Every valid code point starts out as content too; the next step narrows that.
        setRanges(validRanges, VALID | CONTENT);
        // Must follow the valid ranges, because running it earlier would let that OR put CONTENT
        // back; here these three characters stay VALID but lose CONTENT.
        clearChars(new int[]{'<', '&', ']'}, CONTENT);
        setChars(new int[]{' ', '\t', '\r', '\n'}, SPACE);
        // The combined mask is 0x04 | 0x08 | 0x40 | 0x80 = 0xCC, so both characters may start and
        // continue both kinds of name.
        setChars(new int[]{':', '_'}, NAME_START | NAME | NCNAME_START | NCNAME);
        setRanges(letterRanges, NAME_START | NAME | NCNAME_START | NCNAME);
        setChars(letterChars, NAME_START | NAME | NCNAME_START | NCNAME);
        // These two get only the name-continuing bits, so they may appear inside a name, but
        // isNameStart rejects them.
        setChars(new int[]{'-', '.'}, NAME | NCNAME);
        // Digits, combining marks and extenders join only the name-continuing classes, like the
        // two characters above.
        setRanges(digitRanges, NAME | NCNAME);
        setRanges(combiningRanges, NAME | NCNAME);
        setChars(combiningChars, NAME | NCNAME);
        setRanges(extenderRanges, NAME | NCNAME);
        setChars(extenderChars, NAME | NCNAME);
        // ':' is allowed in names but not in NCNames
        CHARS[':'] &= ~(NCNAME_START | NCNAME);
        // The public-id class comes only from these listed code points and ranges, independent of
        // the flags set above.
        setChars(new int[]{10, 13, 32, 33, 35, 36, 37, 61, 95}, PUBID);
        setRanges(new int[][]{{39, 59}, {63, 90}, {97, 122}}, PUBID);
    }

    /**
     * Expects a non-negative code point, because any value below 65536 is used directly as a CHARS
     * index.
     */
    public static boolean isContent(int ch) {
        if (ch < 65536 && (CHARS[ch] & CONTENT) != 0) {
            return true;
        }
        // Supplementary code points count as content
        if (65536 > ch || ch > 1114111) {
            return false;
        }
        return true;
    }

    /**
     * Only BMP code points can pass; anything from 65536 up returns false, unlike isValid and
     * isContent.
     */
    public static boolean isName(int ch) {
        return ch < 65536 && (CHARS[ch] & NAME) != 0;
    }

    /**
     * Stricter than isName: '-', '.', digits and combining marks pass isName but fail here.
     */
    public static boolean isNameStart(int ch) {
        return ch < 65536 && (CHARS[ch] & NAME_START) != 0;
    }

    /**
     * True only for the four characters given SPACE in the initializer.
     */
    public static boolean isSpace(int ch) {
        return ch < 65536 && (CHARS[ch] & SPACE) != 0;
    }

    /**
     * Same shape as isContent but tests VALID, so it also accepts '<', '&' and ']', which lost
     * only CONTENT.
     */
    public static boolean isValid(int ch) {
        if (ch < 65536 && (CHARS[ch] & VALID) != 0) {
            return true;
        }
        // Supplementary code points are valid
        if (65536 > ch || ch > 1114111) {
            return false;
        }
        return true;
    }
}
