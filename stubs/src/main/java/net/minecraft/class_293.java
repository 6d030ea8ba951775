package net.minecraft;

/** Stand-in for Minecraft's VertexFormat (intermediary class_293) and its DrawMode (class_5596). */
public class class_293 {
    public enum class_5596 {
        field_27379("triangles"),
        field_27382("quads");

        private final String label;

        class_5596(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
