// Stand-in for the referral-link service's client (io.branch.referral): the error that a Branch
// call hands to its listener.
package io.branch.referral;

public class BranchError {

    private final String message;

    BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
