#version 330

// Ray-marches the fog volumes from the camera to the first surface or maxDistance.
layout(std140) uniform FogUniforms {
    mat4 InverseViewProjection; // camera-relative
    vec4 NearOrigin;            // near volume origin relative to the camera
    vec4 CameraPosition;        // camera position modulo 4096
    vec4 Params;                // density, maxDistance, raySteps, time in seconds
    vec4 NearGrid;              // 41, 25, spacing, encode scale
    vec4 Sun;                   // sun direction, daylight
    vec4 Screen;                // depth is 0..1 ? 1 : 0, width, height
    vec4 FarOrigin;             // distant volume origin relative to the camera, spacing
    vec4 FarGrid;               // 41, height, spacing, Y step
    vec4 WaterMist;             // strength
};

uniform sampler2D DepthSampler;
uniform sampler2D VolumeSampler;
uniform sampler2D DistantVolumeSampler;
uniform sampler2D WaterVolumeSampler;

in vec2 texCoord;

out vec4 fragColor;

bool inside(vec3 local, vec4 grid) {
    vec3 size = vec3(40.0 * grid.z, (grid.y - 1.0) * 4.0, 40.0 * grid.z);
    return all(greaterThanEqual(local, vec3(0.0))) && all(lessThanEqual(local, size));
}

// Texel (x, y * 41 + z) is the cell at origin + (x, y, z) * (spacing, 4, spacing); two Y layers are mixed.
vec4 sampleGrid(sampler2D atlas, vec3 local, vec4 grid, float rowOffset) {
    vec2 xz = clamp(local.xz / grid.z, 0.0, 40.0) + 0.5;
    float y = clamp(local.y / 4.0, 0.0, grid.y - 1.0);
    float y0 = floor(y);
    float y1 = min(y0 + 1.0, grid.y - 1.0);
    vec2 size = vec2(textureSize(atlas, 0));
    vec4 below = texture(atlas, vec2(xz.x, rowOffset + y0 * 41.0 + xz.y) / size);
    vec4 above = texture(atlas, vec2(xz.x, rowOffset + y1 * 41.0 + xz.y) / size);
    return mix(below, above, y - y0);
}

void main() {
    float depth = texture(DepthSampler, texCoord).r;
    vec4 clip = vec4(texCoord * 2.0 - 1.0, Screen.x > 0.5 ? depth : depth * 2.0 - 1.0, 1.0);
    vec4 view = InverseViewProjection * clip;
    vec3 surface = view.xyz / view.w;
    int steps = int(Params.z);
    float stepLength = min(length(surface), Params.y) / float(steps);
    vec3 direction = normalize(surface);

    vec3 scattered = vec3(0.0);
    float transmittance = 1.0;
    for (int i = 0; i < steps; i++) {
        vec3 point = direction * (float(i) + 0.5) * stepLength;
        vec4 cell = vec4(0.0);
        float water = 0.0;
        if (inside(point - NearOrigin.xyz, NearGrid)) {
            cell = sampleGrid(VolumeSampler, point - NearOrigin.xyz, NearGrid, 0.0);
            water = sampleGrid(WaterVolumeSampler, point - NearOrigin.xyz, NearGrid, 0.0).r;
        } else if (inside(point - FarOrigin.xyz, FarGrid)) {
            cell = sampleGrid(DistantVolumeSampler, point - FarOrigin.xyz, FarGrid, 0.0);
            water = sampleGrid(WaterVolumeSampler, point - FarOrigin.xyz, FarGrid, 1025.0).r;
        }
        float extinction = (cell.r + water * WaterMist.x) * NearGrid.w * Params.x;
        // Sky light by daylight, brighter where the sun is visible, plus warm block light.
        vec3 light = vec3(cell.g * Sun.w * (0.35 + 0.65 * cell.a)) + vec3(1.0, 0.72, 0.45) * cell.b;
        float stepTransmittance = exp(-extinction * stepLength);
        scattered += transmittance * (1.0 - stepTransmittance) * light;
        transmittance *= stepTransmittance;
    }
    fragColor = vec4(scattered, transmittance);
}
