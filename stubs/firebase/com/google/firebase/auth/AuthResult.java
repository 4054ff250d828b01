// Stand-in for Firebase Auth's sign-in result (Firebase is not served here).
package com.google.firebase.auth;

public interface AuthResult {
}
