package com.peltetra.bitcointools.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.peltetra.bitcointools.R;

import java.util.Objects;

/**
 * Shows a name prompt on construction and hands back whatever text is in the field when OK is
 * pressed.
 */
public class NameWalletDialog {

    private FinalizaNameWalletDialog interfaz;

    public interface FinalizaNameWalletDialog {
        void ResultadoNameWallet(String strNombre);

    }
    /**
     * nombre is only the starting text of the field; an empty string opens it blank.
     */
    public NameWalletDialog(Context context,FinalizaNameWalletDialog interfaz,String nombre) {
        this.interfaz = interfaz;

        //Creamos el objeto dialog a partir del contexto
        final Dialog dialog = new Dialog(context);
        //Quitamos el título del dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Le indicamos que el usuario no podrá cancelar y salir del dialog sin elegir una opción
        //El único mecanismo que podrá cerrarlo será el botón aceptar
        dialog.setCancelable(false);
        //Fondo transparente para la ventana del dialog
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        //Asignamos el layout que hemos creado anteriormente
        dialog.setContentView(R.layout.dialog_name_wallet);

        final EditText etName = dialog.findViewById(R.id.etName);
        etName.setText(nombre);
        /*
        El dialog tendrá 1 botón: Aceptar
        A continuación respondemos a la pulsación del botón aceptar
         */
        Button btnAceptar = dialog.findViewById(R.id.btnOK);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed untrimmed and may be empty; the caller decides what an empty
                // name means.
                String sName=etName.getText().toString();
                interfaz.ResultadoNameWallet(sName);
                dialog.dismiss();
            }
        });

        //Mostrar el teclado al abrir el dialog
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        //Mostramos el dialog una vez esté creado y configurado completamente
        dialog.show();
    }
}
