package com.zalrobex.user.domain.user.info;

/**
 * What the host app told about its user, and whether the server has it already.
 */
public interface UserInfo {
    UserGender getGender();

    UserAgeRange getAgeRange();

    int getAgeBirth();

    boolean hasBeenSent();
}
