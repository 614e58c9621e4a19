/*
 * Signs a user in to Firebase Authentication with email and password and, when that succeeds,
 * opens the map screen in place of itself. The button handler reads both fields and stops with a
 * message if either is empty. Otherwise it starts an asynchronous sign-in, and a completion
 * listener on this activity receives the result.
 */
package com.albenia.locationappmap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class LoginActivity extends AppCompatActivity {

    EditText email, password;
    Button login;
    FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        firebaseAuth = FirebaseAuth.getInstance();
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        login = findViewById(R.id.btn_login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the email is trimmed, so a password of spaces still counts as filled and
                // goes to Firebase as typed.
                String mail = email.getText().toString().trim();
                String pass = password.getText().toString();
                // both fields are needed before anyone is signed in
                if (mail.isEmpty() || pass.isEmpty()) {
                    Toast.makeText(LoginActivity.this, getString(R.string.fill_fields), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The click returns at once, and the outcome arrives later in onComplete.
                firebaseAuth.signInWithEmailAndPassword(mail, pass)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    startActivity(new Intent(LoginActivity.this, MapsActivity.class));
                                    // Finishing removes the sign-in screen, so pressing back on
                                    // the map does not return here.
                                    finish();
                                } else {
                                    // On failure the screen stays open and Firebase's own message
                                    // is shown as the toast.
                                    Toast.makeText(LoginActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
    }
}
