#version 330

// The pipeline blends (ONE, SRC_ALPHA): scene * transmittance + scattered light.
uniform sampler2D FogSampler;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    fragColor = texture(FogSampler, texCoord);
}
