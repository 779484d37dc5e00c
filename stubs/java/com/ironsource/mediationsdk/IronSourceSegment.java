package com.ironsource.mediationsdk;

// Stand-in for the IronSource SDK (not available here): who the user is.
public class IronSourceSegment {

    private int age;

    public void setAge(int age) {
        this.age = age;
    }
}
