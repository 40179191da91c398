/*
 * Supplies an id and checks a given int id; both may throw AppException.
 */
package app.protocol;

interface IdChecker {

    int getId() throws AppException;

    boolean check(int id) throws AppException;
}
