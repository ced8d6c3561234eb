/*
 * Holds an endpoint URL, a token and a model name as one immutable value. Equality compares all
 * three fields with null-safe checks, hashing combines them, and the text form prints each field
 * by name.
 */
package app.schedule;

import kotlin.jvm.internal.Intrinsics;

public final class AiVisionConfig {
    public final String apiUrl;
    public final String token;
    public final String model;
    public AiVisionConfig(String apiUrl, String token, String model) {
        this.apiUrl = apiUrl;
        this.token = token;
        this.model = model;
    }
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof AiVisionConfig)) {
            return false;
        } else {
            AiVisionConfig other = (AiVisionConfig) object;
            if (!Intrinsics.areEqual(apiUrl, other.apiUrl)) {
                return false;
            } else if (!Intrinsics.areEqual(token, other.token)) {
                return false;
            } else {
                return Intrinsics.areEqual(model, other.model);
            }
        }
    }

    @Override
    public final int hashCode() {
        // Computes (apiUrl*31 + token)*31 + model from the field hashes, so configs that are equal
        // also hash equal; unlike equals, this needs all three fields to be non-null.
        return model.hashCode() + (token.hashCode() + apiUrl.hashCode() * 31) * 31;
    }

    @Override
    public final String toString() {
        return "AiVisionConfig(apiUrl=" + apiUrl + ", token=" + token + ", model=" + model + ")";
    }
}
