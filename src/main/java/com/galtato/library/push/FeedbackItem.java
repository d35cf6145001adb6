package com.galtato.library.push;

/**
 * One answer offered in the feedback list of a message.
 */
class FeedbackItem {

    private final CharSequence title;

    FeedbackItem(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }
}
