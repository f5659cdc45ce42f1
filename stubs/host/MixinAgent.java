// Host part, not the mod: applies the mod's mixins as NeoForge's loader would. NeoForge can't be had here.
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/** Java agent: boots Mixin, adds the mixin configs named in META-INF/neoforge.mods.toml, transforms each class loaded. */
public class MixinAgent {
    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        try (var in = new InputStreamReader(ClassLoader.getSystemResourceAsStream("META-INF/neoforge.mods.toml"), StandardCharsets.UTF_8)) {
            List<Config> mixins = new TomlParser().parse(in).get("mixins");
            for (Config mixin : mixins) Mixins.addConfiguration(mixin.get("config"));
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        // The side is fixed to CLIENT, so a config's server-only mixins are not applied even
        // though both sides run in this one JVM.
        MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || redefined != null || name == null) return null;
                String className = name.replace('/', '.');
                return HostMixinService.transformer.transformClassBytes(className, className, bytes);
            }
        });
    }
}
