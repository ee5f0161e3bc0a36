// Stand-in for the host (Minecraft CommandBuildContext): not the real class.
package net.minecraft.commands;

public interface CommandBuildContext  {
}
