/*
 * Immutable value holding a save's file name, data and description. The name, payload and summary
 * accessors return the same three fields. equals compares all three fields null-safely through
 * Intrinsics, but hashCode calls hashCode on each field, so it requires all three to be non-null.
 */
package co.fentenex.plankton.storage;

import kotlin.jvm.internal.Intrinsics;

public final class SaveGameEntity {

  private final String fileName;
  private final String data;
  private final String description;

  public SaveGameEntity(String fileName, String data, String description) {
    this.fileName = fileName;
    this.data = data;
    this.description = description;
  }

  public final String getFileName() {
    return fileName;
  }

  public final String getData() {
    return data;
  }

  public final String getDescription() {
    return description;
  }

  // Each set bit of mask keeps the current value of the matching field instead of the argument.
  public static SaveGameEntity copy(SaveGameEntity saveGameEntity, String fileName, String data, String description, int mask, Object marker) {
    // Example: mask 5 (bits 1 and 4) keeps the current file name and description and takes only
    // the data argument. The marker argument is ignored.
    if ((mask & 1) != 0) {
      fileName = saveGameEntity.fileName;
    }
    if ((mask & 2) != 0) {
      data = saveGameEntity.data;
    }
    if ((mask & 4) != 0) {
      description = saveGameEntity.description;
    }
    return saveGameEntity.copy(fileName, data, description);
  }

  public final SaveGameEntity copy(String fileName, String data, String description) {
    return new SaveGameEntity(fileName, data, description);
  }

  public boolean equals(Object obj) {
    // Comparing an object with itself skips the field checks and returns true.
    if (this != obj) {
      if (obj instanceof SaveGameEntity) {
        SaveGameEntity saveGameEntity = (SaveGameEntity) obj;
        return Intrinsics.areEqual(this.fileName, saveGameEntity.fileName) && Intrinsics.areEqual(this.data, saveGameEntity.data) && Intrinsics.areEqual(this.description, saveGameEntity.description);
      }
      return false;
    }
    return true;
  }

  public final String getName() {
    return this.fileName;
  }

  public final String getSummary() {
    return this.description;
  }

  public final String getPayload() {
    return this.data;
  }

  public int hashCode() {
    // Example: fields "a", "b" and "c" give (97 * 31 + 98) * 31 + 99 = 96354.
    return (this.fileName.hashCode() * 31 + this.data.hashCode()) * 31 + this.description.hashCode();
  }

  public String toString() {
    return "SaveGameEntity(fileName=" + this.fileName + ", data=" + this.data + ", description=" + this.description + ")";
  }
}
