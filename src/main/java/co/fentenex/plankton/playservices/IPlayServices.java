/*
 * Contract for play services: sign in, and load or save a named saved game that carries payload
 * and summary text.
 */
package co.fentenex.plankton.playservices;

public interface IPlayServices {
    void load(String saveName) throws IllegalAccessException, InstantiationException, NoSuchMethodException;
    void save(String saveName, String payload, String summary) throws IllegalAccessException, InstantiationException, NoSuchMethodException;
    void signIn() throws IllegalAccessException, InstantiationException, NoSuchMethodException;
}
