// Stand-in for Google Play services' Person (a sign-in service, not served): a device account has a
// name, and no picture or profile page.
package com.google.android.gms.plus.model.people;

public final class Person {
    private final String displayName;

    public Person(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getImage() {
        // Always null; Google's getImage returns an Image, not a String.
        return null;
    }

    public String getUrl() {
        return null;
    }
}
