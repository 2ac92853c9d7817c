/*
 * An immutable name and value pair; MultipartUploader writes the name into a part's
 * Content-Disposition header and the value as that part's body text.
 */
package com.garvirix.toonphotos;

/**
 * One field of a form that MultipartUploader posts.
 */
public class FormField {
    private String name;
    private String value;

    public FormField(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
