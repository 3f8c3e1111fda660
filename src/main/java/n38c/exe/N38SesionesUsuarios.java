package n38c.exe;

/**
 * Sesiones de usuario de la API simulada.
 */
public class N38SesionesUsuarios {

    private static final String RUTA_XML_SESION_USUARIO = "n38c/exe/n38sesionV55.xml";

    /**
     * Constructor privado.
     */
    private N38SesionesUsuarios() {}

    /**
     * Obtiene la ruta en el classpath del XML de sesión del usuario.
     *
     * @return ruta del XML de sesión del usuario
     */
    public static String getRutaXmlSesionUsuario() {
        return RUTA_XML_SESION_USUARIO;
    }
}
