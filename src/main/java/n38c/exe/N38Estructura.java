package n38c.exe;

/**
 * Estructura organizativa consultada por la API simulada.
 */
public class N38Estructura {

    private String uidEntrada = null;

    /**
     * Constructor.
     *
     * @param uidEntrada Uid de la entrada de la estructura
     */
    public N38Estructura(String uidEntrada) {
        this.uidEntrada = uidEntrada;
    }

    /**
     * Obtiene el uid de la entrada de la estructura.
     *
     * @return uid de la entrada
     */
    public String getUidEntrada() {
        return uidEntrada;
    }
}
