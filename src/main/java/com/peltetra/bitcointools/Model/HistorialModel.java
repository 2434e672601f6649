/*
 * Holds one record of an id, four strings, three ints and two booleans, all set by the constructor
 * and each replaceable through its setter; the class attaches no meaning or check to any field.
 */
package com.peltetra.bitcointools.Model;

public class HistorialModel {
    private int id;
    private String campoS1;
    private String campoS2;
    private String campoS3;
    private String campoS4;
    private int campoI1;
    private int campoI2;
    private int campoI3;
    private boolean campoB1;
    private boolean campoB2;

    /**
     * Arguments are positional and the four Strings, three ints and two booleans each share a
     * type, so passing two of a kind in the wrong order compiles and silently stores values in the
     * wrong fields.
     */
    public HistorialModel(int id, String campoS1, String campoS2, String campoS3, String campoS4, int campoI1, int campoI2, int campoI3, boolean campoB1, boolean campoB2) {
        // id is an int like campoI1 to campoI3, so it too can be swapped with them without a
        // compile error.
        this.id=id;
        this.campoS1 = campoS1;
        this.campoS2 = campoS2;
        this.campoS3 = campoS3;
        this.campoS4 = campoS4;
        this.campoI1 = campoI1;
        this.campoI2 = campoI2;
        this.campoI3 = campoI3;
        this.campoB1 = campoB1;
        this.campoB2 = campoB2;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCampoS1() {
        return campoS1;
    }

    public void setCampoS1(String campoS1) {
        this.campoS1 = campoS1;
    }

    public String getCampoS2() {
        return campoS2;
    }

    public void setCampoS2(String campoS2) {
        this.campoS2 = campoS2;
    }

    public String getCampoS3() {
        return campoS3;
    }

    public void setCampoS3(String campoS3) {
        this.campoS3 = campoS3;
    }

    public String getCampoS4() {
        return campoS4;
    }

    public void setCampoS4(String campoS4) {
        this.campoS4 = campoS4;
    }

    public int getCampoI1() {
        return campoI1;
    }

    public void setCampoI1(int campoI1) {
        this.campoI1 = campoI1;
    }

    public int getCampoI2() {
        return campoI2;
    }

    public void setCampoI2(int campoI2) {
        this.campoI2 = campoI2;
    }

    /**
     * getCampo3 and setCampo3 read and write campoI3; there is no getCampoI3 accessor, so callers
     * must use these names.
     */
    public int getCampo3() {
        return campoI3;
    }

    public void setCampo3(int campoI3) {
        this.campoI3 = campoI3;
    }

    public boolean isCampoB1() {
        return campoB1;
    }

    public void setCampoB1(boolean campoB1) {
        this.campoB1 = campoB1;
    }

    public boolean isCampoB2() {
        return campoB2;
    }

    public void setCampoB2(boolean campoB2) {
        this.campoB2 = campoB2;
    }
}
