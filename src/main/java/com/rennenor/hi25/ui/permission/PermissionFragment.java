/*
 * Fragment screen that explains one Permission with a header, a message, two option buttons and a
 * cancel button, all driven by a presenter. onAttach creates the presenter, injects it and
 * registers it as the lifecycle listener. onViewCreated binds clicks by button index and hands the
 * Permission named in the arguments to init. Permission requests go out with request code 1, and
 * only results for that code reach the presenter.
 */
package com.rennenor.hi25.ui.permission;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rennenor.hi25.ApplicationComponent;
import com.rennenor.hi25.Hi25App;
import com.rennenor.hi25.R;
import com.rennenor.hi25.ui.BaseFragment;

import java.util.List;

public class PermissionFragment extends BaseFragment implements PermissionContract.View  {

    @BindView(R.id.headerText)
    protected TextView headerText;

    @BindView(R.id.messageText)
    protected TextView messageText;

    @BindViews({R.id.button1Text, R.id.button2Text})
    protected List<TextView> buttonTexts;

    private PermissionContract.Presenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter must exist before onViewCreated, which calls init on it.
        presenter = createPresenter();
        setLifecycleListener(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Counts down from size - 1 to 0. position is a final copy so each lambda captures its own
        // index.
        for (int i = buttonTexts.size(); --i >= 0; ) {
            final int position = i;
            buttonTexts.get(i).setOnClickListener(v -> presenter.onPermissionClick(position));
        }

        String permissionString = this.getArguments().getString("permission");
        // The "permission" argument must be an enum constant name such as "CAMERA_FRAGMENT". Any
        // other string makes valueOf throw IllegalArgumentException.
        Permission permission = Permission.valueOf(permissionString);
        presenter.init(permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only code 1, used by requestPermissions below, is forwarded; results with other
            // codes are ignored.
            case 1 :
                presenter.requestPermissionResult(permissions, grantResults);
        }
    }

    @OnClick(R.id.button_cancel)
    void onCancelClick() {
        presenter.cancelPermission();
    }

    @Override
    public PermissionContract.PermissionSupportPresenter getPermissionSupportPresenter() {
        // The host activity must implement ActivityView, or this cast throws ClassCastException.
        return ((PermissionContract.ActivityView)getActivity()).getPermissionSupportPresenter();
    }

    @Override
    public void requestPermissions(String... permissions) {
        // Code 1 ties the result back to the case in onRequestPermissionsResult.
        this.requestPermissions(permissions, 1);
    }

    @Override
    public void setHeaderText(int text) {
        setText(headerText, text);
    }

    @Override
    public void setMessageText(int text) {
        setText(messageText, text);
    }

    @Override
    public void setButtonText(int button, int text, boolean gray) {
        TextView buttonText = buttonTexts.get(button);
        setText(buttonText, text);
        // gray switches between two fixed text colours.
        if (gray) {
            buttonText.setTextColor(Color.parseColor("#5a5a5a"));
        } else {
            buttonText.setTextColor(Color.parseColor("#0d7a9c"));
        }
    }

    @Override
    public void setVisibleButtonText(int button, boolean visible) {
        // INVISIBLE keeps the button's layout space, so the other button does not shift.
        buttonTexts.get(button).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private PermissionContract.Presenter createPresenter() {
        // The host application must be Hi25App for this cast and the injection to work.
        ApplicationComponent applicationComponent = ((Hi25App)getActivity().getApplication()).component();
        PermissionPresenter presenter = new PermissionPresenter(this);
        applicationComponent.inject(presenter);
        return presenter;
    }

    private void setText(TextView view, int text) {
        String str = getResources().getString(text);
        // The text resources are parsed as HTML. N and later need the flag overload, and older
        // versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT));
        } else {
            //noinspection deprecation
            view.setText(Html.fromHtml(str));
        }
    }

}
