package app.drain;

public interface DrainingCloseable extends AutoCloseable {
    @Override

    default void close() {
        Drainable disposer = (Drainable) this;
        // keep polling until nothing is left
        while (disposer.poll() != null) {

        }
    }
}
