/*
 * Keeps an ordered list of users in which no two share an id, with lookup by position or id and
 * in-place sorting.
 */
package com.dorvivio.android.common.api.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

public class UsersEntitiesCollection implements  Serializable {

	private static final long serialVersionUID = -2296577443437656328L;
	
	private ArrayList<UserEntity> m_users;
	public UsersEntitiesCollection() {
        m_users = new ArrayList<UserEntity>();
	}

    public void add(UserEntity userEntity){
        // contains relies on UserEntity.equals, so a user whose id is already present is dropped
        // and the first instance is kept; each add scans the whole list.
        if(!m_users.contains(userEntity))
            m_users.add(userEntity);
    }

    public UserEntity getUser(int position) {
        return m_users.get(position);
    }

    public Iterable<UserEntity> getUsers(){
        return m_users;
    }

    /**
     * Compares ids through their string forms and returns null when no user matches; a null userId
     * throws at toString.
     */
    public UserEntity getUserBy(UUID userId){
        String userID = userId.toString();
        for(UserEntity user : m_users){
            if(user.getId().toString().equals(userID))
                return user;
        }
        return null;
    }

    public int getCount(){
        return m_users.size();
    }

    public void sort(Comparator<UserEntity> userComparator){
        Collections.sort(m_users, userComparator);
    }
}
