// Stand-in for Firebase Auth's phone credential (Firebase is not served here).
package com.google.firebase.auth;

public class PhoneAuthCredential {
}
