/*
 * Holds fixed drawable references for the filter screens: one default background and an ordered
 * array of filter thumbnails. Both are static, so they are read straight from the class with no
 * instance. The array has no keys, so an item is found only by its position. Adding, removing or
 * reordering an entry shifts the index of every item after it, and any stored position then points
 * at a different drawable.
 */
package com.garvirix.toonphotos;

public class FilterResources {
    /**
     * Kept as a single named constant so the default drawable changes in one place. As a boxed
     * Integer it unboxes wherever an int resource id is expected.
     */
    public final static Integer defaultBackground = R.drawable.background_image;

    /**
     * final fixes only the array reference. The trailing comma after the last element is legal
     * Java and adds no empty slot, so the length equals the number of listed drawables.
     */
    public final static Integer filterThumbnails[] = {
            R.drawable.filte_57_hd, R.drawable.filte_58_hd, R.drawable.filte_59_hd, R.drawable.filte_60_hd,
            R.drawable.filte_61_hd, R.drawable.filte_62_hd, R.drawable.filte_63_hd, R.drawable.filte_64_hd,
            R.drawable.filte_65_hd, R.drawable.filte_66_hd, R.drawable.filte_67_hd, R.drawable.filte_68_hd,
            R.drawable.filte_69_hd, R.drawable.filte_70_hd, R.drawable.filte_71_hd, R.drawable.filte_72_hd,
            R.drawable.filte_73_hd, R.drawable.filte_74_hd, R.drawable.filte_75_hd, R.drawable.filte_76_hd,
            R.drawable.filte_77_hd, R.drawable.filte_78_hd, R.drawable.filte_79_hd, R.drawable.filte_80_hd,
            R.drawable.filte_81_hd, R.drawable.filte_82_hd, R.drawable.filte_83_hd, R.drawable.filte_84_hd,
            R.drawable.filter_3_th_hd, R.drawable.filter_4_th_hd,
            R.drawable.filter_5_th_hd, R.drawable.filter_6_th_hd, R.drawable.filter_7_th_hd,
            R.drawable.filter_8_th_hd, R.drawable.filter_9_th_hd, R.drawable.filter_10_th_hd,
            R.drawable.filter_11_th_hd, R.drawable.filter_12_th_hd, R.drawable.filter_13_th_hd,
            R.drawable.filter_14_th_hd, R.drawable.filter_15_th_hd, R.drawable.filter_16_th_hd,
            R.drawable.filter_17_th_hd, R.drawable.filter_18_th_hd, R.drawable.filter_19_th_hd,
            R.drawable.filter_20_th_hd, R.drawable.filter_21_th_hd, R.drawable.filter_22_th_hd,
            R.drawable.filter_23_th_hd, R.drawable.filter_24_th_hd, R.drawable.filter_25_th_hd,
            R.drawable.filter_26_th_hd, R.drawable.filter_27_th_hd, R.drawable.filter_28_th_hd,
            R.drawable.filter_29_th_hd, R.drawable.filter_30_th_hd,
            R.drawable.filter_33_th_hd, R.drawable.filter_34_th_hd,
            R.drawable.filter_35_th_hd, R.drawable.filter_36_th_hd, R.drawable.filter_37_th_hd,
            R.drawable.filter_38_th_hd, R.drawable.filter_39_th_hd, R.drawable.filter_40_th_hd,
            R.drawable.filter_41_hd, R.drawable.filter_42_hd, R.drawable.filter_43_hd,
            R.drawable.filter_44_hd, R.drawable.filter_45_hd, R.drawable.filter_46_hd,
            R.drawable.filter_47_hd, R.drawable.filter_48_hd, R.drawable.filter_49_hd,
            R.drawable.filter_50_hd, R.drawable.filter_51_hd, R.drawable.filter_52_hd,
            R.drawable.filter_53_hd, R.drawable.filter_54_hd, R.drawable.filter_55_hd,
            R.drawable.filter_56_hd, R.drawable.filter_57_hd, R.drawable.filter_58_hd,
            R.drawable.filter_59_hd, R.drawable.filter_60_hd, R.drawable.filter_61_hd,
            R.drawable.filter_62_hd, R.drawable.flame3_th_hd, R.drawable.molnia2_th_hd,
            R.drawable.plast7_hd, R.drawable.z18_hd,
    };
}
