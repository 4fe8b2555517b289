/*
 * Declares an entry point whose main method ignores its arguments and does nothing.
 */
package com.bribevan.vj.mp3joiner;

public class Join {

    public static void main(String[] args) {
    }

}
