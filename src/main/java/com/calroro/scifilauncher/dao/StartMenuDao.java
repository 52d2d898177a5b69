package com.calroro.scifilauncher.dao;

/**
 * The start menu's stored slots. MainActivity creates it at start-up; no slot is read yet.
 */
public class StartMenuDao {
}
