package com.peltetra.bitcointools.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.peltetra.bitcointools.R;

import java.util.Objects;

/**
 * Builds and shows the dialog as soon as it is constructed. The caller learns which button was
 * pressed only through the callback, as "cerrar" or "more_info".
 */
public class CmcApiKeyDialog {

    private FinalizaCmcApiKeyDialog interfaz;

    public interface FinalizaCmcApiKeyDialog {
        void ResultadocmcApiKeyDialog(String strBoton);

    }

    /**
     * Back and outside taps do nothing, so every way of closing the dialog goes through the
     * callback first.
     */
    public CmcApiKeyDialog(Context context,FinalizaCmcApiKeyDialog interfaz) {
        this.interfaz = interfaz;

        //Creamos el objeto dialog a partir del contexto
        final Dialog dialog = new Dialog(context);
        //Quitamos el título del dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Le indicamos que el usuario no podrá cancelar y salir del dialog sin elegir una opción
        //Los únicos mecanismos que podrán cerrarlo serán el botón cerrar o el de más información
        dialog.setCancelable(false);
        //Fondo transparente para la ventana del dialog
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        //Asignamos el layout que hemos creado anteriormente
        dialog.setContentView(R.layout.dialog_cmc_key);


        /*
        El dialog tendrá 2 botones. Cerrar o Más información
        A continuación respondemos a la pulsación del botón cerrar
         */
        Button btnClose = dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the dialog is still showing while the
                // caller reacts.
                interfaz.ResultadocmcApiKeyDialog("cerrar");
                dialog.dismiss();
            }
        });


        Button btnInfo = dialog.findViewById(R.id.btn_info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                interfaz.ResultadocmcApiKeyDialog("more_info");
                dialog.dismiss();
            }
        });

        //Mostramos el dialog una vez esté creado y configurado completamente
        dialog.show();
    }
}
