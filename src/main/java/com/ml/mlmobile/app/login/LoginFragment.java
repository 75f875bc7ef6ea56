/*
 * Signs the user in through the SDK's login service, then fetches the user for the typed name,
 * stores it and opens home. onClick starts signin with this fragment as the listener, and a usable
 * token leads to a second call, getUser. Errors from either call go to the same onError, which
 * picks the toast message. The name is read from the field again when the token arrives, not kept
 * from the moment of the click.
 */
package com.ml.mlmobile.app.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ml.mlmobile.R;
import com.ml.mlmobile.app.utils.NavigationHandler;
import com.ml.mlmobile.app.utils.SettingsHandler;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.usuario.UsuarioBean;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

/**
 * Signs the user in, stores the signed-in user and opens home.
 */
public class LoginFragment extends Fragment implements View.OnClickListener, ServiceResponseListener<String> {

    /**
     * Both fields are set in onCreateView and read as text at click time; user is read again in
     * onResponse.
     */
    EditText user;
    EditText password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        user = (EditText) root.findViewById(R.id.login_user);
        password = (EditText) root.findViewById(R.id.login_password);
        root.findViewById(R.id.login_button).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // An empty field comes back from signin as an error with code 4.
        ManagerligaSDK.getInstance().getLoginService().signin(getActivity(), user.getText().toString(),
                password.getText().toString(), this);
    }

    @Override
    public void onResponse(String token) {
        // A null token or "KO" in any letter case, such as "ko", counts as a refused sign-in, and
        // no user is fetched.
        if (token == null || token.equalsIgnoreCase("KO")) {
            Toast.makeText(getActivity(), R.string.sign_in_failed, Toast.LENGTH_LONG).show();
            return;
        }
        ManagerligaSDK.getInstance().getLoginService().getUser(getActivity(), user.getText().toString(), new ServiceResponseListener<UsuarioBean>() {
            @Override
            public void onResponse(UsuarioBean usuario) {
                // The user is stored before navigating, so the next screen can find it.
                SettingsHandler.setActualUser(getActivity(), usuario);
                NavigationHandler.getInstance().navigateTo(getActivity(), NavigationHandler.HOME);
                // Finishing the host activity keeps back from home from returning to the login
                // screen.
                getActivity().finish();
            }

            @Override
            public void onError(ManagerligaException e) {
                // Delegates to the outer onError, so both service calls share one rule for
                // choosing the message.
                LoginFragment.this.onError(e);
            }
        });
    }

    @Override
    public void onError(ManagerligaException e) {
        // INVALID_PARAMS shows the sign-in-failed message; every other code shows the generic
        // server error.
        Toast.makeText(getActivity(), e.getCode() == ManagerligaException.INVALID_PARAMS ? R.string.sign_in_failed : R.string.error_server_error, Toast.LENGTH_LONG).show();
    }
}
