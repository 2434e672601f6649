/*
 * Holds state shared across the app in one Application subclass: coin, news, exchange, history and
 * faucet lists, the chosen address and coin, exchange rates, display switches, language and API
 * keys. Each sits behind a getter and setter that store and return the reference as is. Two
 * helpers turn a date string into weekday and month names, with the word order chosen by the
 * idioma field. direccionValidaBTC routes an address by its prefix to BitcoinAddressValidator or
 * SegWitAddressValidator. Nothing here loads data itself, so other code must fill the fields and
 * set the matching flags before readers rely on them.
 */
package com.peltetra.bitcointools.Complements;

import android.app.Application;

import com.peltetra.bitcointools.Model.CMC_E_Model;
import com.peltetra.bitcointools.Model.CMC_U_Model;
import com.peltetra.bitcointools.Model.CoinId;
import com.peltetra.bitcointools.Model.CoinModel;
import com.peltetra.bitcointools.Model.CoinsPaprikaItemsModel;
import com.peltetra.bitcointools.Model.ExchangeJSON;
import com.peltetra.bitcointools.Model.FamousDataModel;
import com.peltetra.bitcointools.Model.GetCriptoModel;
import com.peltetra.bitcointools.Model.HistorialModel;
import com.peltetra.bitcointools.Model.MessariData;
import com.peltetra.bitcointools.Model.NewsDataJSON;
import com.peltetra.bitcointools.Model.PaprikaInfo;
import com.peltetra.bitcointools.Model.TransactionModel;
import com.peltetra.bitcointools.Model.TxModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Comun extends Application {

    /**
     * All four counters start at 0 until a setter runs; heightPantalla holds whatever value a
     * caller stores, since this class never measures anything itself.
     */
    private int numMaxCripto, numTx, lastBlock, heightPantalla;
    /**
     * Exchange rates are kept as plain doubles and stay 0.0 until set; nothing here converts
     * between them or checks their sign.
     */
    private double btcEur, btcUsd;

    /**
     * These switches all start false and are independent fields, so nothing here stops usd and eur
     * from being true at the same time.
     */
    private boolean usd, eur, axes, grid, fill, description, deslizar;

    /**
     * List fields start empty rather than null, so callers can iterate before any load; a setter
     * replaces the reference with the caller's list instead of copying it.
     */
    private List<CoinId> itemsCoinID = new ArrayList<CoinId>();

    /**
     * These strings stay null until set, so code that compares or concatenates them must set them
     * first.
     */
    private String balanceAdress, balanceName, nameCoin, coin, exchangesInfo;
    private PaprikaInfo paprikaInfo;
    private ArrayList<TxModel> txListWallet = new ArrayList<>();

    /**
     * loadCoinMarketCap, exchangeRead, faucetsRead and listCoinLoad all start false and change
     * only through their setters; this class never updates them when the related data changes, so
     * keeping a flag in step with its data is up to the caller.
     */
    private boolean loadCoinMarketCap = false;
    private List<CoinModel> itemsCoinModel = new ArrayList<CoinModel>();

    private ArrayList<NewsDataJSON> news = new ArrayList<>();

    /**
     * Defaults to "ingles"; fechaChula2 and fechaChula3 compare against exactly this string, so
     * any other value, including another capitalisation, selects the Spanish-style word order, and
     * a null value makes both methods throw.
     */
    private String idioma = "ingles";

    private ArrayList<ExchangeJSON> exchange = new ArrayList<ExchangeJSON>();
    private boolean exchangeRead = false;

    private ArrayList<HistorialModel> historial = new ArrayList<HistorialModel>();

    /**
     * Package-private, unlike the fields around it, so classes in this package can reach the list
     * without going through the getter.
     */
    ArrayList<MessariData> messariData = new ArrayList<>();

    private TransactionModel transactionM;

    private ArrayList<GetCriptoModel> coinpotList = new ArrayList<>();
    private ArrayList<GetCriptoModel> faucetpayList = new ArrayList<>();
    private ArrayList<GetCriptoModel> otherList = new ArrayList<>();

    private FamousDataModel famousWallets;

    private boolean faucetsRead = false;

    /**
     * Reformats a dd/MM/yyyy date into weekday, day and month, e.g. "05/03/2021" gives "Friday,
     * March 05" when idioma is "ingles" under an English default locale, or "viernes 05 de marzo"
     * otherwise under a Spanish one. The names come from the device's default locale, and idioma
     * only picks the word order. The year is parsed but dropped, and on a ParseException the input
     * is returned unchanged.
     */
    public String fechaChula2(String fecha) {
        String SDate = fecha;
        // SimpleDateFormat is lenient by default, so an impossible date such as 31/02/2021 rolls
        // forward into March instead of failing.
        SimpleDateFormat FormatoFecha = new SimpleDateFormat("dd/MM/yyyy");
        try {
            //Obtenemos la fecha a partir del texto
            Date date = FormatoFecha.parse(fecha);
            //Convertimos el día a texto
            SimpleDateFormat formatoDia = new SimpleDateFormat("EEEE");
            //Convertimos el número del día del mes
            SimpleDateFormat formatoDia1 = new SimpleDateFormat("dd");
            //Convertimos el mes a texto
            SimpleDateFormat formatoMes = new SimpleDateFormat("MMMM");

            String day = formatoDia.format(date);
            String diaDelMes = formatoDia1.format(date);
            String months = formatoMes.format(date);
            if (getIdioma().equals("ingles")) {
                SDate = day + ", " + months + " " + diaDelMes;
            } else {
                SDate = day + " " + diaDelMes + " de " + months;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return SDate;
    }

    /**
     * Produces the same output as fechaChula2 but takes yyyy-MM-dd input, e.g. "2021-03-05" yields
     * the same string as "05/03/2021" does there. Each call builds new SimpleDateFormat objects,
     * so calls made at the same time share no formatter state.
     */
    public String fechaChula3(String fecha) {
        String SDate = fecha;
        SimpleDateFormat FormatoFecha = new SimpleDateFormat("yyyy-MM-dd");
        try {
            //Obtenemos la fecha a partir del texto
            Date date = FormatoFecha.parse(fecha);
            //Convertimos el día a texto
            SimpleDateFormat formatoDia = new SimpleDateFormat("EEEE");
            //Convertimos el número del día del mes
            SimpleDateFormat formatoDia1 = new SimpleDateFormat("dd");
            //Convertimos el mes a texto
            SimpleDateFormat formatoMes = new SimpleDateFormat("MMMM");

            String day = formatoDia.format(date);
            String diaDelMes = formatoDia1.format(date);
            String months = formatoMes.format(date);
            if (getIdioma().equals("ingles")) {
                SDate = day + ", " + months + " " + diaDelMes;
            } else {
                SDate = day + " " + diaDelMes + " de " + months;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return SDate;
    }

    public boolean isUsd() {
        return usd;
    }

    public void setUsd(boolean usd) {
        this.usd = usd;
    }

    public boolean isEur() {
        return eur;
    }

    public void setEur(boolean eur) {
        this.eur = eur;
    }

    public boolean isAxes() {
        return axes;
    }

    public void setAxes(boolean axes) {
        this.axes = axes;
    }

    public boolean isGrid() {
        return grid;
    }

    public void setGrid(boolean grid) {
        this.grid = grid;
    }

    public boolean isFill() {
        return fill;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public boolean isDescription() {
        return description;
    }

    public void setDescription(boolean description) {
        this.description = description;
    }

    public boolean isDeslizar() {
        return deslizar;
    }

    public void setDeslizar(boolean deslizar) {
        this.deslizar = deslizar;
    }

    public List<CoinId> getItemsCoinID() {
        return itemsCoinID;
    }

    public void setItemsCoinID(List<CoinId> itemsCoinID) {
        this.itemsCoinID = itemsCoinID;
    }

    public int getNumMaxCripto() {
        return numMaxCripto;
    }

    public void setNumMaxCripto(int numMaxCripto) {
        this.numMaxCripto = numMaxCripto;
    }

    public double getBtcEur() {
        return btcEur;
    }

    public void setBtcEur(double btcEur) {
        this.btcEur = btcEur;
    }

    public double getBtcUsd() {
        return btcUsd;
    }

    public void setBtcUsd(double btcUsd) {
        this.btcUsd = btcUsd;
    }

    /**
     * Returns true only when the validator chosen by the address prefix accepts the address; the
     * prefix alone decides which validator runs.
     */
    public boolean direccionValidaBTC(String direccion) {

        boolean valida = false;

        // Prefixes are tested in order and case-sensitively: "1" and "3" go to
        // BitcoinAddressValidator, and only lowercase "bc1" reaches SegWitAddressValidator, so an
        // all-uppercase "BC1..." returns false here even though that validator accepts uppercase.
        // Any other prefix, or an empty string, leaves valida false, and null throws.
        if (direccion.startsWith("1")) {

            valida = BitcoinAddressValidator.validateBitcoinAddress(direccion);

        } else if (direccion.startsWith("3")) {

            valida = BitcoinAddressValidator.validateBitcoinAddress(direccion);
        } else if (direccion.startsWith("bc1")) {

            valida = SegWitAddressValidator.validateBitcoinAddress(direccion);
        }

        return valida;

    }

    /**
     * Getters like this one return the stored list itself, so a caller's changes are seen by every
     * other reader of this instance.
     */
    public ArrayList<TxModel> getTxListWallet() {
        return txListWallet;
    }

    public void setTxListWallet(ArrayList<TxModel> txListWallet) {
        this.txListWallet = txListWallet;
    }

    public String getBalanceAdress() {
        return balanceAdress;
    }

    public void setBalanceAdress(String balanceAdress) {
        this.balanceAdress = balanceAdress;
    }

    public String getBalanceName() {
        return balanceName;
    }

    public void setBalanceName(String balanceName) {
        this.balanceName = balanceName;
    }

    public int getNumTx() {
        return numTx;
    }

    public void setNumTx(int numTx) {
        this.numTx = numTx;
    }

    public boolean isLoadCoinMarketCap() {
        return loadCoinMarketCap;
    }

    public void setLoadCoinMarketCap(boolean loadCoinMarketCap) {
        this.loadCoinMarketCap = loadCoinMarketCap;
    }

    public List<CoinModel> getItemsCoinModel() {
        return itemsCoinModel;
    }

    public void setItemsCoinModel(List<CoinModel> itemsCoinModel) {
        this.itemsCoinModel = itemsCoinModel;
    }

    public ArrayList<NewsDataJSON> getNews() {
        return news;
    }

    public void setNews(ArrayList<NewsDataJSON> news) {
        this.news = news;
    }

    public String getIdioma() {
        return idioma;
    }

    public void setIdioma(String idioma) {
        this.idioma = idioma;
    }

    public ArrayList<ExchangeJSON> getExchange() {
        return exchange;
    }

    /**
     * Replacing the list leaves exchangeRead untouched; the two are updated separately.
     */
    public void setExchange(ArrayList<ExchangeJSON> exchange) {
        this.exchange = exchange;
    }

    public boolean isExchangeRead() {
        return exchangeRead;
    }

    public void setExchangeRead(boolean exchangeRead) {
        this.exchangeRead = exchangeRead;
    }

    public void setExchangesInfo(String exchangesInfo) {
        this.exchangesInfo = exchangesInfo;
    }

    public String getExchangesInfo() {
        return exchangesInfo;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getNameCoin() {
        return nameCoin;
    }

    public void setNameCoin(String nameCoin) {
        this.nameCoin = nameCoin;
    }

    public PaprikaInfo getPaprikaInfo() {
        return paprikaInfo;
    }

    public void setPaprikaInfo(PaprikaInfo paprikaInfo) {
        this.paprikaInfo = paprikaInfo;
    }

    public ArrayList<HistorialModel> getHistorial() {
        return historial;
    }

    public void setHistorial(ArrayList<HistorialModel> historial) {
        this.historial = historial;
    }

    public ArrayList<MessariData> getMessariData() {
        return messariData;
    }

    public void setMessariData(ArrayList<MessariData> messariData) {
        this.messariData = messariData;
    }

    public int getHeightPantalla() {
        return heightPantalla;
    }

    public void setHeightPantalla(int heightPantalla) {
        this.heightPantalla = heightPantalla;
    }

    public TransactionModel getTransactionM() {
        return transactionM;
    }

    public void setTransactionM(TransactionModel transactionM) {
        this.transactionM = transactionM;
    }

    public ArrayList<GetCriptoModel> getCoinpotList() {
        return coinpotList;
    }

    public void setCoinpotList(ArrayList<GetCriptoModel> coinpotList) {
        this.coinpotList = coinpotList;
    }

    public ArrayList<GetCriptoModel> getFaucetpayList() {
        return faucetpayList;
    }

    public void setFaucetpayList(ArrayList<GetCriptoModel> faucetpayList) {
        this.faucetpayList = faucetpayList;
    }

    public ArrayList<GetCriptoModel> getOtherList() {
        return otherList;
    }

    public void setOtherList(ArrayList<GetCriptoModel> otherList) {
        this.otherList = otherList;
    }

    public boolean isFaucetsRead() {
        return faucetsRead;
    }

    public void setFaucetsRead(boolean faucetsRead) {
        this.faucetsRead = faucetsRead;
    }

    public int getLastBlock() {
        return lastBlock;
    }

    public void setLastBlock(int lastBlock) {
        this.lastBlock = lastBlock;
    }

    public FamousDataModel getFamousWallets() {
        return famousWallets;
    }

    public void setFamousWallets(FamousDataModel famousWallets) {
        this.famousWallets = famousWallets;
    }

    /**
     * Accepts only a number without sign or leading zeros and with an optional fraction, after
     * trimming spaces. For example, " 12.50 ", "0.5" and "0" pass, while "-3", "1." and "1e5" fail.
     * Null input throws.
     */
    public static boolean isNumeric(String cad) {

        if (cad.trim().matches("^(0|[1-9]\\d*)(\\.\\d+)?$")) {

            return true;

        } else {

            return false;

        }

    }

    /**
     * Both CMC models start null, unlike the list fields, so their getters return null before
     * anything is stored; listCoinLoad is a separate flag that this class never links to them.
     */
    private CMC_E_Model listCMC_E;
    private CMC_U_Model listCMC_U;
    private boolean listCoinLoad = false;

    public CMC_E_Model getListCMC_E() {
        return listCMC_E;
    }

    public void setListCMC_E(CMC_E_Model listCMC_E) {
        this.listCMC_E = listCMC_E;
    }

    public CMC_U_Model getListCMC_U() {
        return listCMC_U;
    }

    public void setListCMC_U(CMC_U_Model listCMC_U) {
        this.listCMC_U = listCMC_U;
    }

    public boolean isListCoinLoad() {
        return listCoinLoad;
    }

    public void setListCoinLoad(boolean listCoinLoad) {
        this.listCoinLoad = listCoinLoad;
    }

    private String cmcKEY;

    public String getCmcKEY() {
        return cmcKEY;
    }

    public void setCmcKEY(String cmcKEY) {
        this.cmcKEY = cmcKEY;
    }

    /**
     * getCmcKEY_default returns this field, which is separate from cmcKEY; nothing here copies one
     * into the other.
     */
    private String cmcKEY_default = "YOUR_COINMARKETCAP_API_KEY";

    public String getCmcKEY_default() {
        return cmcKEY_default;
    }

    public void setCmcKEY_default(String cmcKEY_default) {
        this.cmcKEY_default = cmcKEY_default;
    }

    /**
     * Starts empty, and the setter swaps in the caller's list without copying it.
     */
    private ArrayList<CoinsPaprikaItemsModel> coinsPaprikaList = new ArrayList<>();

    public ArrayList<CoinsPaprikaItemsModel> getCoinsPaprikaList() {
        return coinsPaprikaList;
    }

    public void setCoinsPaprikaList(ArrayList<CoinsPaprikaItemsModel> coinsPaprikaList) {
        this.coinsPaprikaList = coinsPaprikaList;
    }
}
