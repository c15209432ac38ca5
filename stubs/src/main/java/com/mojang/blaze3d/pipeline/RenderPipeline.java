// Stand-in for blaze3d's render pipeline: keeps its location, which the draws name.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.PrimitiveTopology;

import net.minecraft.resources.Identifier;

public final class RenderPipeline {
    private final Identifier location;

    private RenderPipeline(Identifier location) {
        this.location = location;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Identifier getLocation() {
        return location;
    }

    public static final class Builder {
        private Identifier location;

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        /**
         * These setters drop their argument; blaze3d's builder keeps each one for the built
         * pipeline.
         */
        public Builder withVertexShader(String shader) {
            return this;
        }

        public Builder withFragmentShader(Identifier shader) {
            return this;
        }

        public Builder withBindGroupLayout(BindGroupLayout layout) {
            return this;
        }

        public Builder withPrimitiveTopology(PrimitiveTopology topology) {
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline(location);
        }
    }
}
