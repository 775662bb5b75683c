// Stand-in for the Facebook SDK's Profile (the signed-in user), with the email and gender the "me" request gives.
package com.facebook;

public class Profile {
    private static Profile current;

    private final String id;
    private final String name;
    final String email;
    final String gender;

    public Profile(String id, String name, String email, String gender) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.gender = gender;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
