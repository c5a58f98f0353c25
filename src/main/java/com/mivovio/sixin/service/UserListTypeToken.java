/*
 * Subclass that fixes the type argument List<User>; its type field gives UserCheckService the
 * generic type for GsonRequest.
 */
package com.mivovio.sixin.service;

import com.mivovio.sixin.model.User;

import java.util.List;

import reflect.TypeToken;

class UserListTypeToken extends TypeToken<List<User>> {
    public UserListTypeToken() {
    }
}
