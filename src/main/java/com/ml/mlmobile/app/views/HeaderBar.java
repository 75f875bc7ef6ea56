package com.ml.mlmobile.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ml.mlmobile.R;
import com.ml.mlmobile.app.utils.SizeUtils;

/**
 * Clase 'HeaderBar' que hereda de 'RelativeLayout' e implementa 'OnClickListener'.
 * Esta clase controla el comportamiento del pseudo-ToolBar.
 */
public class HeaderBar extends RelativeLayout implements View.OnClickListener {

    private HeaderBarListener listener;
    private boolean mPlainMode = false;
    NavigationCoordinatorToggle mNavigationCoordinatorToggle;
    ImageButton mNavigationIcon;
    TextView title;

    /** El constructor.
     * @param context   El contexto de la aplicación.
     * @param attrs     Los atributos del objeto.
     */
    public HeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.tool_bar, this);

        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.HeaderBar);
        // Reads plainMode, defaulting to false. The typed array is recycled right after.
        mPlainMode = attributes.getBoolean(R.styleable.HeaderBar_plainMode, false);
        attributes.recycle();

        // 16dp of horizontal padding, converted to pixels for this screen's density.
        int dp16 = SizeUtils.getDpSizeInPixels(context, 16);
        setPadding(dp16, 0, dp16, 0);
        setBackgroundColor(ContextCompat.getColor(context, R.color.primary_dark));

        // Created before the icon lookup, because its drawable is assigned to the icon below.
        mNavigationCoordinatorToggle = new NavigationCoordinatorToggle(context);

        mNavigationIcon = (ImageButton) findViewById(R.id.navigation_icon);
        title = (TextView) findViewById(R.id.header_title);

        // The button shows the toggle's own drawable, so showBackButton() and showMenu() change
        // this icon.
        mNavigationIcon.setImageDrawable(mNavigationCoordinatorToggle.getDrawerArrowDrawable());
        mNavigationIcon.setOnClickListener(this);
    }

    /**
     * Asigna un listener para las acciones de la ToolBar
     * @param listener El objeto 'HeaderBarListener'.
     */
    public void setListener(HeaderBarListener listener) { this.listener = listener; }

    /**
     * Override del método 'onClick()' de la interfaz 'OnClickListener'
     * @param view  La vista.
     */
    @Override
    public void onClick(View view) {
        // Only the navigation icon is handled. Without a listener the click is ignored.
        if (view == mNavigationIcon) {
            if (listener != null) {
                listener.onNavigationIconClicked();
            }
        }
    }

    /**
     * Se establece el título de la ToolBar
     * @param text El texto a poner
     */
    public void setHeaderBarTitle(String text) {
        // Null hides the title. Any other text, an empty string included, shows it.
        if (text == null) {
            title.setVisibility(GONE);
        }
        else {
            title.setText(text);
            title.setVisibility(VISIBLE);
        }
    }

    /**
     * Oculta el icono de navegación.
     */
    public void hideIcon() { mNavigationIcon.setVisibility(GONE); }

    /**
     * Muestra el botón de "BACK"
     */
    public void showBackButton() { mNavigationCoordinatorToggle.showBackIcon(); }

    /**
     * Comprueba si el botón muestra el icono de navegación.
     * @return Si el icono es el de navegación o no.
     */
    public boolean isMenuEnabled() {
        // Reports the target state, which changes at once even while the arrow is still animating.
        return mNavigationCoordinatorToggle.isMenuEnabled();
    }

    /**
     * Muestra el icono del menú de navegación.
     */
    public void showMenu() {
        mNavigationCoordinatorToggle.showMenuIcon();
    }

    /**
     * Interfaz 'HeaderBarListener' con el método que la clase debe sobre-escribir.
     */
    public interface HeaderBarListener {
        /** Este método se llama al hacer click sobre el icono de navegación */
        void onNavigationIconClicked();
    }

}
