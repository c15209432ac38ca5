// Stand-in for blaze3d's bind group layout; the stand-in renderer binds by name and needs no layout.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.shaders.UniformType;

public final class BindGroupLayout {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder withUniform(String name, UniformType type) {
            return this;
        }

        public Builder withSampler(String name) {
            return this;
        }

        public BindGroupLayout build() {
            return new BindGroupLayout();
        }
    }
}
