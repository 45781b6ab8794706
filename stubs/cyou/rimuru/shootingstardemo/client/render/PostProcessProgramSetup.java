// Stand-in for the host mod's PostProcessProgramSetup: a named post-process program and its uniforms.
package cyou.rimuru.shootingstardemo.client.render;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class PostProcessProgramSetup {
    private final String name;
    private final Map<String, Object> uniforms = new LinkedHashMap<>();

    public PostProcessProgramSetup(String name, Consumer<Uniforms> setup) {
        this.name = name;
        setup.accept(new Uniforms());
    }

    public String name() {
        return name;
    }

    /** Uniform name to its String or float[] value [driver]. */
    public Map<String, Object> uniforms() {
        return Collections.unmodifiableMap(uniforms);
    }

    public final class Uniforms {
        private Uniforms() {
        }

        public void a(String uniform, String value) {
            uniforms.put(uniform, value);
        }

        public void a(String uniform, float x, float y, float z) {
            uniforms.put(uniform, new float[] {x, y, z});
        }

        public void a(String uniform, float x, float y, float z, float w) {
            uniforms.put(uniform, new float[] {x, y, z, w});
        }
    }
}
