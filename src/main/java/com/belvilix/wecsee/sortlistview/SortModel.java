package com.belvilix.wecsee.sortlistview;

/**
 * One row of a letter-sorted list (the countries of SelectCountryActivity): its name, its code and
 * the letter it sorts under ("#" for a name that does not start with A-Z).
 */
public class SortModel {
    private String name;
    private String code;
    private String sortLetters;

    public SortModel(String name, String code) {
        this.name = name;
        this.code = code;
        String first = name.length() > 0 ? name.substring(0, 1).toUpperCase() : "#";
        this.sortLetters = first.matches("[A-Z]") ? first : "#";
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getSortLetters() {
        return sortLetters;
    }
}
