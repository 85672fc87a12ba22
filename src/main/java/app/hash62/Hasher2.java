/*
 * Mixes inputs of many shapes with the seed using wrapping int arithmetic, rotations, bit
 * reversals and bit counts. It produces ints, longs packed from two ints, byte and int arrays,
 * scaled doubles, printable strings, split text, tagged counts and buckets. Every method keeps its
 * own local state, started from the seed field, and reads at most a capped prefix of any array,
 * string or grid it gets, treating null as empty. No method assigns seed or salt, so apart from
 * scramble, which also depends on HashMixer8, the same arguments and seed give the same result on
 * every call.
 */
package app.hash62;

import app.hash57.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing and hashing routines keyed by a fixed seed.
 */
public final class Hasher2 {
    /**
     * Public and mutable: each method reads it when called, and many copy it into a local that
     * then evolves while the field keeps its value, so reassigning it between calls changes every
     * later result.
     */
    public int seed;
    /**
     * Set once in the constructor; the methods that take an int named salt shadow this field with
     * their parameter, so inside them salt means the argument.
     */
    public final long salt;

    /**
     * Both fields get fixed values, so every new instance starts from the same state and only seed
     * can be changed afterward.
     */
    public Hasher2() {
        this.seed = 619351;
        this.salt = 457554413;
    }

    /**
     * Produces one mixed int per input element, up to 32, with an empty result for null.
     * localSeed, counter and mask carry from element to element, so each output is computed from
     * state left by all earlier inputs as well as its own. Java int arithmetic wraps modulo 2^32,
     * so every sum and product here is defined for any input, Integer.MIN_VALUE included.
     */
    public int[] mixIntArray(int[] numbers) {
        int localSeed = seed;
        int mask = Integer.reverseBytes(localSeed) ^ 0x1b45ba0e;
        int counter = 457554446;
        int limit = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] mixed = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = numbers[i];
            int high = Integer.highestOneBit(seed) ^ counter;
            int step = mask + (high + (localSeed >> (seed & 31)));
            // & binds looser than -, so mode is (counter - seed) & 3, a value from 0 to 3; modes 2
            // and 3 both take the last branch, which adds counter - value to step.
            int mode = counter - seed & 3;
            if (mode == 0) {
                localSeed ^= localSeed * localSeed + (counter >> (value & 31));
            } else if (mode == 1) {
                step ^= (counter >>> (value & 31)) + step * counter;
            } else {
                step += counter - value;
            }
            counter ^= (counter + step) * 373 + value * counter;
            // Tests whether adding step moves localSeed down or leaves it, which also catches
            // wrapping: with localSeed = Integer.MAX_VALUE and step = 1 the sum wraps to
            // Integer.MIN_VALUE, so the first branch runs even though step is positive.
            if (localSeed + step <= localSeed) {
                mask = (Integer.highestOneBit(seed) ^ counter) - (step - counter) + (seed * localSeed + counter * counter);
            } else {
                mask = step ^ counter * step + (step ^ counter);
            }
            localSeed -= Integer.rotateLeft(localSeed, seed & 31);
            // Evaluated as (rotateLeft(counter, 30) + mask) ^ localSeed, since + binds tighter
            // than ^.
            mixed[i] = Integer.rotateLeft(counter, 30) + mask ^ localSeed;
        }
        return mixed;
    }

    /**
     * left and right only enter through left ^ right, so mixPair(a, b) equals mixPair(b, a), and
     * any two equal arguments give the same result as mixPair(0, 0) because stream then reduces to
     * seed.
     */
    public int mixPair(int left, int right) {
        int stream = left ^ right ^ seed;
        int bits = Integer.bitCount(stream);
        int key = 457554673;
        int first = bits ^ 0x1b45baf1;
        // & binds tighter than ^, so the inner term is (stream | 0x1b45baf1) ^ (stream & 0x344),
        // which is added to stream - 457554673 before being subtracted from stream.
        int second = stream - (stream - 457554673 + ((stream | 0x1b45baf1) ^ stream & 0x344));
        int mixed;
        if ((second + second) * 821 <= 457554673) {
            mixed = second - 457554673 + (first + first) * 477;
            first -= (Integer.highestOneBit(mixed) ^ mixed) + (mixed - seed);
        } else {
            mixed = second ^ (seed + second) * 545 - (first + first) * 81;
        }
        // first ^ first is zero, so toggle starts at 0; only mode 0 changes it, and there seed *
        // toggle is 0, which leaves toggle equal to -940918830.
        int toggle = first ^ first;
        // The shift is arithmetic, so a negative mixed keeps its sign bits: mixed = -1 shifts by
        // 31 to -1, and -1 & 3 gives mode 3.
        int mode = (mixed >> (mixed & 31)) & 3;
        if (mode == 0) {
            toggle ^= -940918830 + seed * toggle;
        } else if (mode == 1) {
            key = 457554673 + (toggle - 457554673 + (mixed + 457554673) * 593);
        } else if (mode == 2) {
            key = 457554673 - (457554673 + mixed);
        } else {
            mixed -= (mixed + 457554673) * 441 + (mixed + mixed);
        }
        int tail = toggle + (mixed - seed);
        // + binds tighter than ^, so the result is mixed ^ rotateRight(mixed, tail & 31) ^
        // (rotateLeft(..., 17) + tail); tail also sets the right-rotation distance.
        return mixed ^ Integer.rotateRight(mixed, tail & 31)
                ^ Integer.rotateLeft(key << (mixed & 31) ^ ((seed | tail) ^ tail & 0x372), 17) + tail;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, chained through counter and prev;
     * counter starts as the salt argument XORed with seed, so changing either changes the whole
     * output.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int counter = salt ^ seed;
        int prev = 0x1b45baa8 ^ Integer.reverse(counter);
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = bytes[i];
            // The byte is sign-extended before the multiply, so 0x80 to 0xFF act as -128 to -1
            // here; a zero byte leaves fold equal to counter.
            int fold = counter ^ counter * value;
            int shift = prev & 31;
            // The rotation distance comes from prev before prev is updated below, so each byte's
            // rotation is set by the step before it.
            counter = Integer.rotateRight(fold + (fold - prev) + ((prev + value) * 89 ^ 457554600 * value), shift);
            int next = prev ^ seed + prev - Integer.rotateRight(counter, shift);
            if ((counter + 1) * 45 == counter) {
                prev = next * seed + (Integer.reverse(value) ^ counter);
            } else {
                prev = -1765551110;
            }
            // The cast to byte keeps only the low 8 bits of the int, so 0x12345678 would become
            // 0x78.
            byte mixed = (byte) (Integer.rotateLeft(457554600, 4) ^ counter ^ prev);
            result[i] = mixed;
        }
        return result;
    }

    /**
     * Walks the first 64 characters from the last back to the first, appending each to the current
     * piece and closing the piece whenever bit 1 of a running mix is clear. The pieces therefore
     * hold the capped text reversed: for "abc" the characters are read c, b, a, and a split after
     * b yields ["cb", "a"]. Joining all pieces gives the reversed capped input, and null or empty
     * input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int localSeed = seed;
        int acc = 0x1b45bb1c ^ Integer.reverse(localSeed);
        int left = 457554716;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int value = localSeed ^ acc - localSeed;
            // Counts down from 1, so the body runs once per character.
            for (int j = 1; j > 0; j--) {
                if ((left + acc) * 489 < value) {
                    value = left - ch ^ ((seed | acc) ^ acc & 0x20d);
                } else {
                    acc += left - seed - (value >> (left & 31));
                }
            }
            acc ^= (left | ch) ^ left & 0x371;
            for (int j = 0; j < 2; j++) {
                if ((Integer.lowestOneBit(acc) ^ left) > acc) {
                    value += left + left ^ Integer.rotateRight(left, left & 31);
                } else {
                    acc ^= Integer.lowestOneBit(value) ^ acc ^ (seed ^ left);
                }
            }
            left -= Integer.rotateLeft(acc, value & 31) - (value >> (acc & 31));
            localSeed = value + acc * ch;
            cur.append(ch);
            // The split happens after the current character is appended, so no piece is ever
            // empty.
            if (((Integer.rotateLeft(left, 23) + acc ^ localSeed) & 2) == 0) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the tail after the last split; without it the characters read after the final
        // boundary would be lost.
        if (cur.length() > 0) {
            pieces.add(cur.toString());
        }
        return pieces;
    }

    /**
     * Turns up to 32 bytes into as many output bytes, carrying counter, prev and tmp across bytes;
     * counter starts as the salt argument XORed with seed, and tmp from that counter with its
     * bytes reversed.
     */
    public byte[] mixKeyedBytes(byte[] bytes, int salt) {
        int counter = salt ^ seed;
        int prev = 457555023;
        int tmp = 0x1b45bc4f ^ Integer.reverseBytes(counter);
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // bytes[i] is a signed byte widened to int, so 0xFF enters as -1 and the XOR flips
            // every bit of counter.
            int value = counter + (counter ^ bytes[i]);
            prev = tmp + counter
                    - ((prev | counter) ^ counter & 0x33b)
                    - (tmp - seed)
                    - (((value | tmp) ^ value & 0x226) + (seed + tmp) * 617);
            counter = value ^ (Integer.highestOneBit(tmp) ^ value);
            tmp ^= counter >> (prev & 31) ^ (counter ^ tmp);
            // Four passes; the branch test reads only seed and counter, which the loop never
            // changes, so all four passes take the same branch and repeatedly update either tmp or
            // prev.
            for (int j = 4; j > 0; j--) {
                if ((Integer.highestOneBit(seed) ^ counter) < counter) {
                    tmp -= (counter | tmp) ^ counter & 0xf7 ^ (seed ^ counter);
                } else {
                    prev += (counter + prev) * 229 ^ counter - seed;
                }
            }
            // Parsed as (rotateLeft(prev, 21) - tmp) ^ counter before the byte cast keeps its low
            // 8 bits.
            result[i] = (byte) (Integer.rotateLeft(prev, 21) - tmp ^ counter);
        }
        return result;
    }

    /**
     * Builds a list of longs whose size is length clamped to 0..64, so -5 gives an empty list and
     * 100 gives 64 entries. length also enters the starting state through seed ^ length, so the
     * entries depend on length as well as on their position.
     */
    public List<Long> expandToLongs(int length) {
        int counter = seed ^ length;
        int acc = 0x1b45bc68 ^ Integer.bitCount(counter);
        int prev = 457555048;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int i = 0; i < limit; i++) {
            // pos counts down from limit - 1 to 0, so the first entry uses the largest position,
            // and shift = pos & 31 repeats every 32 positions.
            int pos = limit - 1 - i;
            int shift = pos & 31;
            int rotated = counter ^ Integer.rotateRight(prev, shift);
            int mixed = rotated + (rotated + acc) * 921;
            for (int j = 0; j < 3; j++) {
                acc = (mixed - prev ^ Integer.rotateRight(prev, shift)) + prev + (prev ^ j);
            }
            // The low two bits of the rotated acc pick one of four updates, to prev, acc or mixed.
            int idx = Integer.rotateRight(acc, shift) & 3;
            if (idx == 0) {
                prev += ((pos | prev) ^ prev & 0x3b3) - seed * mixed;
            } else if (idx == 1) {
                acc ^= mixed * seed + (Integer.reverseBytes(seed) ^ mixed);
            } else if (idx == 2) {
                mixed ^= prev - acc ^ (Integer.reverseBytes(acc) ^ mixed);
            } else {
                acc -= Integer.rotateLeft(mixed, mixed & 31);
            }
            counter = mixed - ((Integer.reverse(mixed) ^ prev) - (acc << shift));
            // The int is sign-extended when widened, but shifting left by 32 drops those copies
            // and leaves its 32 bits in the upper half; XOR with prev masked as unsigned fills the
            // lower half, so 1 and -1 would pack to 0x00000001FFFFFFFF.
            long packed = ((long) (Integer.rotateLeft(prev, 12) - acc ^ counter)) << 32;
            long lower = prev & 0xFFFFFFFFL;
            out.add(packed ^ lower);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from last to first, into one int; round is XORed with
     * seed to start counter, so the same text under different rounds starts from different states.
     */
    public int hashString(String input, int round) {
        int counter = round ^ seed;
        int out = 457554956;
        int prev = 0x1b45bc0c ^ Integer.reverseBytes(counter);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int link = prev ^ out;
            // out - out cancels, so this sets out to ch + (highestOneBit(seed) ^ link); the old
            // out survives only through link, which mixes it with prev.
            out -= out - ch - (Integer.highestOneBit(seed) ^ link);
            int shift = out & 31;
            int square = link * link ^ out << shift;
            int step;
            // 869 is odd, so the product is zero exactly when seed + out wraps to zero, that is
            // when out equals -seed; only then is counter carried over, otherwise it is replaced
            // from square before step is added.
            if ((seed + out) * 869 == 0) {
                step = Integer.bitCount(counter) ^ counter ^ out + counter;
            } else {
                counter = Integer.lowestOneBit(out) ^ square;
                step = square & 0x146 ^ square;
            }
            counter += step;
            Integer.rotateRight(counter, shift);
            Integer.rotateRight(square, counter & 31);
            // Each pass computes out * (1 - counter), so three passes multiply out by (1 -
            // counter) cubed: for counter = 2 the factor is -1 and out only changes sign, and for
            // counter = 1 out becomes 0.
            for (int j = 0; j < 3; j++) {
                out -= out * counter;
            }
            prev = square + counter ^ (square ^ square);
        }
        // Parsed as (rotateLeft(out, 28) - prev) ^ counter; for empty text the loop is skipped and
        // the result depends only on round and seed.
        return Integer.rotateLeft(out, 28) - prev ^ counter;
    }

    /**
     * value enters only through counter = value ^ seed, so the result is a function of that XOR
     * alone.
     */
    public int hashInt(int value) {
        int counter = value ^ seed;
        int tmp = 0x1b45baa8 ^ Integer.bitCount(counter);
        int alt = 457554600;
        for (int i = 0; i < 3; i++) {
            // tmp ^ tmp is zero, so this asks whether tmp is zero or negative.
            if ((tmp ^ tmp) >= tmp) {
                tmp = tmp & 0x34d ^ (seed | tmp);
            } else {
                // tmp does not change in this branch, so once it is taken the test repeats its
                // outcome, and three XORs with the same value change alt as a single XOR would.
                alt ^= Integer.bitCount(seed) ^ counter;
            }
        }
        // Evaluates as tmp ^ (tmp - counter), because - binds tighter than ^.
        int base = tmp ^ tmp - counter;
        int mix = base + (seed + counter - counter * counter);
        // Parsed as counter ^ (rotateLeft(alt + (counter >> (base & 31)), 21) + mix).
        return counter ^ Integer.rotateLeft(alt + (counter >> (base & 31)), 21) + mix;
    }

    /**
     * Reads the first 64 characters backward like splitChunks and closes a piece after any
     * character where the two low bits of the running mix are both zero, so joining the pieces
     * gives the capped input reversed.
     */
    public List<String> splitWords(String input) {
        int localSeed = seed;
        int acc = Integer.reverse(localSeed) ^ 0x1b45bb41;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Three terms fold into acc per character: one from the character, one from localSeed
            // ^ acc, and one from localSeed alone.
            int[] terms = new int[3];
            char ch = text.charAt(limit - 1 - i);
            terms[0] = (0x1b45bb41 | ch) ^ 0x301;
            terms[1] = localSeed ^ acc;
            // localSeed | localSeed is localSeed, and x ^ (x & m) clears the bits of m, so this is
            // localSeed with the 0x1ea bits removed; 0x1ff becomes 0x015.
            terms[2] = (localSeed | localSeed) ^ localSeed & 0x1ea;
            for (int j = 0; j < 3; j++) {
                int term = terms[j];
                acc -= acc * term + (Integer.reverseBytes(term) ^ 0x1b45bb41);
            }
            // Sets localSeed to 2 * localSeed + rotateRight(localSeed, 1) + 457554753, wrapping on
            // overflow.
            localSeed += 457554753 + localSeed + Integer.rotateRight(localSeed, 1);
            acc = acc - (Integer.lowestOneBit(acc) ^ 0x1b45bb41 ^ localSeed + localSeed) ^ Integer.reverse(457554753);
            cur.append(ch);
            // + runs before ^, and & 3 tests the two low bits of (rotateLeft(457554753, 28) + acc)
            // ^ localSeed.
            if (((Integer.rotateLeft(457554753, 28) + acc ^ localSeed) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * a and b first meet in counter = b ^ a ^ seed, but a is also read on its own in mixed,
     * rotated and the last branch, so the two arguments play different roles.
     */
    public int combineInts(int a, int b) {
        int counter = b ^ a ^ seed;
        int alt = 457554750;
        int tmp = 0x1b45bb3e ^ Integer.reverse(counter);
        for (int i = 1; i > 0; i--) {
            // The loop runs once with remaining = 0, so tmp * remaining is zero and tmp is just
            // XORed with seed ^ 0x1b45bb3e.
            int remaining = i - 1;
            counter += (Integer.bitCount(counter) ^ tmp) - (457554750 - tmp);
            tmp ^= tmp * remaining ^ (seed ^ 0x1b45bb3e);
        }
        int mixed = tmp - (457554750 + a) * 153;
        int rotated = Integer.rotateRight(457554750, mixed & 31) ^ (0x1b45bb3e ^ a);
        int mode = mixed + mixed & 3;
        if (mode == 0) {
            mixed = (mixed + 457554750) * 989 + (seed + mixed);
        } else if (mode == 1) {
            mixed += Integer.highestOneBit(457554750) ^ 0x1b45bb3e;
        } else if (mode == 2) {
            alt = 457554750 + (rotated ^ rotated);
        } else if (mode == 3) {
            alt = ((rotated | mixed) ^ rotated & 0x222) - 457554750 * seed;
        } else {
            mixed += 457554750 - a + (Integer.reverseBytes(rotated) ^ 0x1b45bb3e);
        }
        int mix = rotated + (alt >> (seed & 31) ^ Integer.rotateRight(alt, alt & 31));
        // Parsed as (rotateLeft(alt, 15) + mixed) ^ mix, where mix XORs alt shifted right by seed
        // & 31 with alt rotated by its own low bits.
        return Integer.rotateLeft(alt, 15) + mixed ^ mix;
    }

    /**
     * Counts trimmed strings from the first 32 entries, but each key also carries a one- or
     * two-digit hex tag from a running mix, so equal strings share a count only when their tags
     * agree. A null entry counts as the empty string, and the LinkedHashMap keeps keys in the
     * order they first appear.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int counter = seed;
        int tmp = 0x1b45bda3 ^ Integer.reverseBytes(counter);
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String raw = values[i];
            // A null entry hashes as 0 here, and each hash feeds tmp, so the tags of later entries
            // depend on the earlier strings.
            int hash = raw == null ? 0 : raw.hashCode();
            for (int j = 0; j < 3; j++) {
                tmp -= tmp * counter - tmp * hash;
                counter -= 457555363 * counter + (seed ^ counter);
            }
            int mixed = counter * 457555363 + (tmp + 457555363);
            int shifted = counter + ((counter >>> (mixed & 31)) + 57194420);
            tmp = mixed * mixed + Integer.rotateLeft(mixed, shifted & 31);
            counter = 457555363 - shifted;
            raw = values[i];
            // The tag is masked to 0..31, so Integer.toHexString gives "0" to "1f"; " ab " with
            // tag 26 becomes "ab1a". Tags are not fixed width, so different strings can meet under
            // one key: "x1" with tag 15 and "x" with tag 31 both give "x1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(457555363, 1) ^ counter ^ tmp) & 31);
            Integer prev = out.get(key);
            // A key seen for the first time starts at 1; otherwise its stored count goes up by
            // one.
            int next = prev == null ? 1 : (prev + 1);
            out.put(key, next);
        }
        return out;
    }

    /**
     * Mixes up to 32 inputs into new ints and returns those mixed values sorted, not the inputs;
     * descending reverses the order, and a null array gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int counter = seed;
        int tmp = 0x1b45bd2e ^ Integer.reverse(counter);
        int key = 457555246;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int shifted = Integer.rotateLeft(tmp, value & 31);
            // Parsed as (counter * shifted) & 3, a mode from 0 to 3; modes 2 and 3 share the last
            // branch.
            int mode = counter * shifted & 3;
            if (mode == 0) {
                shifted += shifted ^ shifted ^ seed * key;
            } else if (mode == 1) {
                counter ^= key ^ value;
            } else {
                counter -= shifted >>> (seed & 31) ^ ((shifted | key) ^ shifted & 0x21f);
            }
            // Two passes; the test reads shifted, which only the second branch changes, so once
            // the first branch is taken it is taken again on the next pass.
            for (int j = 2; j > 0; j--) {
                if (Integer.rotateRight(shifted, shifted & 31) > 2) {
                    key = (Integer.reverse(counter) ^ shifted) - ((counter | shifted) ^ counter & 0x64);
                } else {
                    shifted += ((key | counter) ^ key & 0x9b) + (key ^ counter);
                }
            }
            int sum = shifted + (Integer.reverse(counter) ^ key);
            tmp = sum + (sum << (seed & 31));
            arr[i] = Integer.rotateLeft(key, 21) ^ counter ^ tmp;
        }
        // Insertion sort over at most 32 values: each element moves past larger ones, or smaller
        // ones when descending, until its slot is found, so [3, 1, 2] becomes [1, 2, 3] ascending
        // and [3, 2, 1] descending. The strict comparison stops at an equal value, keeping equal
        // values in their order.
        for (int i = 1; i < arr.length; i++) {
            int cur = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (arr[j] < cur) : (arr[j] > cur))) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = cur;
        }
        return arr;
    }

    /**
     * Reads the first 64 characters backward and closes a piece when bits 0 and 2 of the mix are
     * both clear, since the test masks with 5; joining the pieces gives the capped text reversed.
     */
    public List<String> splitRuns(String input) {
        int localSeed = seed;
        int acc = 0x1b45bdc8 ^ Integer.bitCount(localSeed);
        int key = 457555400;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // The rotation distance comes from the acc left by the previous character, chaining
            // each step to the one before.
            int tmp = localSeed + Integer.rotateLeft(localSeed, acc & 31);
            localSeed = tmp + ((Integer.highestOneBit(ch) ^ tmp) - (key ^ tmp));
            // The low two bits of seed ^ localSeed pick the update; values 2 and 3 both change key
            // instead of localSeed.
            int idx = (seed ^ localSeed) & 3;
            if (idx == 0) {
                localSeed -= (localSeed + acc) * 975;
            } else if (idx == 1) {
                localSeed = localSeed * acc + (localSeed >>> (ch & 31));
            } else {
                key -= acc * key ^ (key ^ localSeed);
            }
            int next = acc + (acc * ch - (key - key));
            key ^= ((localSeed | ch) ^ localSeed & 0x110) + (Integer.highestOneBit(key) ^ localSeed);
            for (int j = 2; j >= 0; j--) {
                next = key ^ j;
            }
            // next | next is next, and next ^ (next & 0x1f0) clears the 0x1f0 bits, so acc becomes
            // next plus next with those bits removed.
            acc = next + ((next | next) ^ next & 0x1f0);
            cur.append(ch);
            // Parsed as ((rotateLeft(key, 6) + acc) ^ localSeed) & 5.
            if (((Integer.rotateLeft(key, 6) + acc ^ localSeed) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Folds up to 32 longs, first to last, into one long, each value first reduced to an int by
     * XORing its two halves; an empty or null array returns a value that depends only on seed.
     */
    public long foldLongs(long[] values) {
        int counter = seed;
        int tmp = 0x1b45bbe7 ^ Integer.reverse(counter);
        int alt = 457554919;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[i];
            // value >>> 32 brings the high half down before the cast keeps 32 bits, so
            // 0x0000000500000003L folds to 3 ^ 5 = 6.
            int folded = (int) (value ^ value >>> 32);
            // alt - alt is zero, so the second pass XORs in only bits derived from seed and tmp.
            int[] terms = new int[]{(counter + tmp) * 849, alt - alt};
            for (int j = 0; j < 2; j++) {
                counter ^= (seed | tmp) ^ tmp & 0x2e3 ^ ((terms[j] | tmp) ^ tmp & 0x2be);
            }
            // The input picks how far counter is shifted before being XORed back in; a distance of
            // 0 XORs counter with itself and gives 0.
            counter ^= counter << (folded & 31);
            tmp = Integer.rotateRight(alt, alt & 31) ^ alt + folded ^ (counter + counter) * 729;
            alt -= (folded + counter) * 261;
        }
        // The high half holds (rotateLeft(alt, 25) + tmp) ^ counter and the low half holds alt as
        // unsigned 32 bits; the shift applies to the long after the cast, and alt & 0xFFFFFFFFL
        // binds before the final ^.
        return (long) (Integer.rotateLeft(alt, 25) + tmp ^ counter) << 32 ^ alt & 0xFFFFFFFFL;
    }

    /**
     * Sorts up to 32 values, walked from last to first, into 9 buckets numbered 0..8. Each list
     * holds acc ^ value for its input rather than the input itself. The TreeMap returns buckets in
     * ascending number, and buckets that receive nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int localSeed = seed;
        int acc = 0x1b45bae7 ^ Integer.bitCount(localSeed);
        int key = 457554663;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[limit - 1 - i];
            acc = (acc + (acc * localSeed ^ acc * value) | localSeed) ^ localSeed & 0x1d ^ (localSeed ^ value);
            int sum = key + (localSeed * localSeed ^ localSeed + key);
            int shifted = sum + (localSeed >> (sum & 31));
            int tagged = acc ^ value;
            key = shifted - (shifted * seed ^ tagged);
            if (((localSeed | seed) ^ localSeed & 0x86) == key) {
                int turned = key + (Integer.rotateRight(acc, value & 31) + (localSeed >>> (localSeed & 31)));
                key = turned ^ acc + acc - (Integer.reverse(turned) ^ acc);
            } else {
                localSeed -= acc ^ key ^ seed * localSeed;
            }
            // Masking with 0x7FFFFFFF clears the sign bit before %, so the remainder stays in 0..8
            // for a negative mix; without the mask -5 % 9 would give -5.
            int bucket = ((Integer.rotateLeft(key, 17) - acc ^ localSeed) & 0x7FFFFFFF) % 9;
            List<Integer> slot = buckets.get(bucket);
            if (slot == null) {
                slot = new ArrayList<>();
                buckets.put(bucket, slot);
            }
            slot.add(tagged);
        }
        return buckets;
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + original key + a hex tag from a
     * running mix, turning every value into a string. Entries are visited in the input map's
     * iteration order, and each key's hash updates localSeed, tmp and alt, so an entry's tag
     * depends on all earlier keys. A null map returns an empty map, and a null prefix acts as
     * empty.
     */
    public Map<String, String> remapKeys(Map<String, String> input, String prefix) {
        int localSeed = seed;
        int tmp = 0x1b45bb9e ^ Integer.reverse(localSeed);
        int alt = 457554846;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is always called on a real
            // string; a null value likewise becomes "null" in the output.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int mix = tmp - tmp * hash;
            alt += mix * hash;
            if ((Integer.lowestOneBit(seed) ^ alt) < localSeed) {
                localSeed += (localSeed + alt) * 789 ^ mix >>> (mix & 31);
                alt -= mix - hash;
            } else {
                localSeed ^= hash ^ mix ^ ((alt | mix) ^ alt & 0xf0);
            }
            int[] terms = new int[]{mix * localSeed, mix >> (mix & 31), alt ^ alt};
            for (int j = 0; j < 3; j++) {
                mix -= localSeed - terms[j] + (mix + mix);
            }
            tmp = mix ^ mix - localSeed + (mix + localSeed) * 373;
            // toHexString writes the int as unsigned without leading zeros, so 255 gives "ff" and
            // -1 gives "ffffffff"; tags run from 1 to 8 digits.
            String outKey = p + key + Integer.toHexString(Integer.rotateLeft(alt, 19) - tmp ^ localSeed);
            // If two entries produce the same output key, put keeps the later value at the
            // position where the key was first inserted.
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, first to last, into one long through counter, tmp and acc; the result
     * packs a derived int in the upper half and acc in the lower half.
     */
    public long mixLongs(long[] values) {
        int counter = seed;
        int tmp = 0x1b45bc57 ^ Integer.reverse(counter);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int acc = 457555031;
        for (int i = 0; i < limit; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int sum = acc + (((acc | seed) ^ acc & 0x5f) + (acc + counter));
            counter -= sum ^ counter;
            int mixed = sum - ((tmp + sum) * 545 + (counter - folded));
            // A signed comparison, so the branch depends on the sign and size of tmp ^ folded
            // rather than on any single bit.
            if ((tmp ^ folded) <= folded) {
                mixed -= (counter >>> (mixed & 31)) + (seed + tmp) * 679;
                tmp ^= counter ^ tmp;
            } else {
                // counter | counter is counter, and counter ^ (counter & 0x122) is counter with
                // those bits cleared, so subtracting it leaves counter & 0x122; 0x1ff becomes
                // 0x122.
                counter -= (counter | counter) ^ counter & 0x122;
            }
            acc = mixed + (tmp ^ tmp);
        }
        return (long) (Integer.rotateLeft(acc, 3) - tmp ^ counter) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Counts trimmed strings from the first 32 entries with a hex tag appended, as countStrings
     * does. counter, tmp and acc evolve from seed and the entry position only, so the tag at each
     * index is the same for any strings of that count.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int counter = seed;
        int tmp = 0x1b45ba4c ^ Integer.reverseBytes(counter);
        int acc = 457554508;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String raw = values[i];
            if (raw != null) {
                raw.hashCode();
            }
            for (int j = 1; j > 0; j--) {
                acc ^= tmp ^ tmp;
                tmp ^= counter + acc;
            }
            // tmp | tmp is tmp, and & binds before ^ and -, so this is acc - ((tmp ^ (tmp & 0x9b))
            // - (seed + tmp) * 171).
            int mixed = acc - (((tmp | tmp) ^ tmp & 0x9b) - (seed + tmp) * 171);
            Integer.rotateRight(mixed, counter & 31);
            acc = mixed + (tmp - seed);
            // The unsigned shift makes counter nonnegative whenever seed & 31 is nonzero.
            counter = tmp >>> (seed & 31);
            // The tag is masked to 0..31 and written as one or two hex digits after the trimmed
            // string, with null taken as empty.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) - tmp ^ counter) & 31);
            Integer prev = out.get(key);
            int next = prev == null ? 1 : (prev + 1);
            out.put(key, next);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, into an int; round ^ seed starts counter, and
     * each character feeds key = counter + ch, which drives the next character's tmp.
     */
    public int hashText(String input, int round) {
        int counter = round ^ seed;
        int acc = 0x1b45bce9 ^ Integer.reverse(counter);
        int key = 457555177;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int tmp = key + (acc << (key & 31) ^ (key + counter) * 807);
            for (int j = 0; j < 3; j++) {
                // counter ^ counter is zero, so the test holds only for j = 0: the first pass
                // subtracts, and the passes for j = 1 and 2 XOR in tmp shifted right by counter's
                // low bits.
                if ((counter ^ counter) >= j) {
                    counter -= tmp - counter + acc * acc;
                } else {
                    counter ^= tmp >>> (counter & 31);
                }
            }
            int sum = tmp + (counter + ch) * 115;
            // A signed, wrapping comparison; when it holds, counter is rebuilt from acc and sum,
            // which already contains the loop's counter and the character.
            if (acc + counter <= sum) {
                counter = (acc | acc) ^ acc & 0x1ef ^ acc - sum;
            }
            acc ^= Integer.highestOneBit(counter) ^ counter;
            key = counter + ch;
            counter ^= key * acc;
        }
        // For empty text the result depends only on round and seed through the starting counter
        // and acc.
        return Integer.rotateLeft(key, 10) ^ counter ^ acc;
    }

    /**
     * The parameter seed shadows the field, so this.seed names the field and plain seed the
     * argument; the argument enters through word and again directly in the mode updates.
     */
    public int mixWord(int seed) {
        int word = this.seed ^ seed;
        int bits = Integer.bitCount(word);
        int base = 0x1b45ba3a ^ bits;
        int mode = 457554490;
        int acc;
        // A signed comparison of reverse(this.seed) ^ base with base chooses one of two ways to
        // start acc.
        if ((Integer.reverse(this.seed) ^ base) <= base) {
            acc = word ^ word * base - (word >> (word & 31));
            mode = 457554490 - ((acc + seed) * 181 - bits);
        } else {
            acc = word ^ 457554490 + base + ((0x1b45ba3a | word) ^ 0x202);
        }
        // Four passes with i = 3, 2, 1, 0; the rotation of base is fixed during the loop, so the
        // first branch runs while i is at least that rotation and the second for the rest, and a
        // negative rotation takes the first branch all four times.
        for (int i = 3; i >= 0; i--) {
            if (Integer.rotateRight(base, this.seed & 31) <= i) {
                mode = acc * seed + (acc + seed) * 51;
            } else {
                acc -= base * base + (Integer.bitCount(i) ^ mode);
            }
        }
        int tail = (base | this.seed) ^ base & 0x2db;
        // + binds tighter than ^, so this is (rotateLeft(mode, 16) + (base + ((this.seed | mode) ^
        // (mode & 0x172) ^ (mode - tail)))) ^ tail.
        return Integer.rotateLeft(mode, 16) + (base + ((this.seed | mode) ^ mode & 0x172 ^ mode - tail)) ^ tail;
    }

    /**
     * Mixes the arguments into first, second and third, then takes the greatest common divisor of
     * |a| and |b|, each raised by a low byte of the mix plus one, and XORs that divisor with the
     * mix.
     */
    public long mixPairLong(int a, int b) {
        int word = a ^ b ^ seed;
        int acc = 457555320;
        int tmp = Integer.reverseBytes(word) ^ 0x1b45bd78;
        // The sign of word decides whether word itself or acc gets the extra mixing.
        if (word < 0) {
            int shifted = word - ((tmp + word) * 481 - (tmp << (seed & 31)));
            word = shifted - ((shifted | shifted) ^ shifted & 0x125);
        } else {
            acc = 457555320 + (Integer.reverse(word) ^ 0x1b45bd78);
        }
        Integer.lowestOneBit(tmp);
        // Each pass adds 2 * (acc - tmp), and neither acc nor tmp changes, so word grows by 4 *
        // (acc - tmp) in total.
        for (int i = 0; i < 2; i++) {
            int diff = acc - tmp;
            word += diff + diff;
        }
        int first = word ^ (word + a) * 491;
        int second = tmp - (acc >>> (acc & 31) ^ acc * tmp);
        int third = acc - seed * first;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding a byte from 0 to 255 plus 1 makes both operands at least 1, so the divisor found
        // is at least 1.
        long jobs = Math.abs((long) a) + (first & 0xFF) + 1L;
        long other = Math.abs((long) b) + (third & 0xFF) + 1L;
        // Euclid's algorithm: for jobs = 12 and other = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving jobs = 6.
        while (other != 0) {
            long t = jobs % other;
            jobs = other;
            other = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix sets all
        // 32 upper bits against the divisor's.
        return jobs ^ (first ^ Integer.rotateLeft(third, 11) ^ second);
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long; null rows are skipped, rows may differ
     * in length, and each row is read from its last capped column back to its first. counter, tmp
     * and seed2 carry across rows, so row order matters.
     */
    public long mixGrid(int[][] grid) {
        int counter = seed;
        int tmp = 0x1b45baec ^ Integer.reverse(counter);
        int seed2 = 457554668;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][cols - 1 - c];
                    int mode = counter - counter & 3;
                    if (mode == 0) {
                        counter += Integer.rotateLeft(counter, tmp & 31);
                    } else if (mode == 1) {
                        counter ^= seed2 >>> (tmp & 31);
                    } else if (mode == 2) {
                        counter += (Integer.highestOneBit(tmp) ^ tmp) + (counter ^ seed2);
                    } else if (mode == 3) {
                        seed2 -= counter + seed2 + (tmp ^ counter);
                    } else {
                        tmp ^= counter * tmp;
                    }
                    // seed2 is rotated by counter's low five bits before it scales the cell value.
                    seed2 = Integer.rotateLeft(seed2, counter & 31);
                    int mixed = counter ^ counter * tmp - seed2 * value;
                    int shift = seed2 & 31;
                    tmp = tmp + (mixed + tmp) - (Integer.rotateRight(mixed, shift) - (mixed >> shift));
                    counter = mixed + ((seed2 + mixed) * 107 - (seed2 - value));
                }
            }
        }
        // The high half holds (rotateLeft(seed2, 5) + tmp) ^ counter and the low half holds seed2
        // as unsigned 32 bits.
        return (long) (Integer.rotateLeft(seed2, 5) + tmp ^ counter) << 32 ^ seed2 & 0xFFFFFFFFL;
    }

    /**
     * Returns salt2 clamped to 0..64 longs; salt2 is both the count and, through seed ^ salt2, the
     * starting state. Each entry packs a derived int in the upper half and alt in the lower half.
     */
    public List<Long> expandToLongsKeyed(int salt2) {
        int counter = seed ^ salt2;
        int tmp = 0x1b45bab4 ^ Integer.bitCount(counter);
        int alt = 457554612;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, salt2));
        for (int i = 0; i < limit; i++) {
            // counter becomes 2 * counter + tmp, wrapping on overflow, and i then scales counter
            // inside mixed so the position enters every entry.
            counter += counter + tmp;
            int mixed = (tmp + counter) * 415 + counter * i;
            for (int j = 2; j > 0; j--) {
                // << binds tighter than <, so counter is shifted by mixed's low bits first and the
                // signed result compared with alt.
                if (counter << (mixed & 31) < alt) {
                    alt ^= (alt | mixed) ^ alt & 0x3b1;
                } else {
                    mixed ^= counter - counter;
                }
            }
            int high = Integer.highestOneBit(mixed) ^ alt;
            tmp = (mixed + seed) * 203 ^ high;
            long packed = ((long) (Integer.rotateLeft(alt, 11) ^ counter ^ tmp)) << 32;
            long lower = alt & 0xFFFFFFFFL;
            out.add(packed ^ lower);
        }
        return out;
    }

    /**
     * Mixes salt2 with seed into one int, through fixed setup steps and a four-round loop.
     */
    public int mixSeed(int salt2) {
        int counter = seed ^ salt2;
        Integer.reverseBytes(counter);
        // Parsed as (457555077 >> (salt2 & 31)) ^ (seed + counter), since + and >> bind tighter
        // than ^.
        int alt = 457555077 >> (salt2 & 31) ^ seed + counter;
        int tmp = (counter + alt) * 95 + (Integer.bitCount(counter) ^ 0x1b45bc85) ^ 0x1b45bc85;
        for (int i = 0; i < 3; i++) {
            alt += alt ^ alt;
        }
        int mixed = (Integer.reverseBytes(alt) ^ counter) - (counter >> (seed & 31));
        // Each round updates mixed from tmp and counter, then counter from mixed, so every round
        // builds on the last.
        for (int i = 0; i < 4; i++) {
            mixed ^= mixed + tmp + ((tmp | counter) ^ tmp & 0x134);
            counter += ((mixed | counter) ^ mixed & 0x191) + (counter ^ tmp);
        }
        // Parsed as counter ^ (rotateLeft(tmp, 25) - mixed).
        return counter ^ Integer.rotateLeft(tmp, 25) - mixed;
    }

    /**
     * Places up to 32 values, read first to last, into 9 buckets numbered 0..8, storing value ^
     * tmp for each; unlike bucketInts the LinkedHashMap lists buckets in the order they first
     * receive a value.
     */
    public Map<Integer, List<Integer>> bucketIntsKeyed(int[] values) {
        int counter = seed;
        int tmp = 0x1b45bcfe ^ Integer.reverseBytes(counter);
        int acc = 457555198;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            counter = counter + (acc >> (tmp & 31)) - ((Integer.highestOneBit(seed) ^ acc) + ((acc | value) ^ acc & 0x27e));
            // Four passes add tmp - value to counter while reworking tmp, so the value is
            // subtracted four times against a changing tmp.
            for (int j = 4; j > 0; j--) {
                counter += tmp - value;
                tmp -= Integer.bitCount(seed) ^ tmp ^ seed * tmp;
            }
            int mode = (Integer.bitCount(counter) ^ acc) & 3;
            if (mode == 0) {
                acc -= counter >>> (acc & 31);
            } else if (mode == 1) {
                counter ^= (tmp + counter) - (counter + acc) * 45;
            } else if (mode == 2) {
                // Together with the next line this sets counter to acc with the 0x375 bits
                // cleared: acc | acc is acc, and XORing in acc & 0x375 removes those bits.
                counter = acc | acc;
                counter ^= acc & 0x375;
            } else if (mode == 3) {
                tmp += Integer.reverse(tmp) ^ counter ^ (seed + counter) * 517;
            } else {
                counter ^= (Integer.reverseBytes(value) ^ counter) - (counter >> (seed & 31));
            }
            tmp += seed * tmp ^ acc * acc;
            // The mask clears the sign bit before % 9, so the bucket number is 0..8.
            int bucket = ((Integer.rotateLeft(acc, 16) + tmp ^ counter) & 0x7FFFFFFF) % 9;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ tmp);
        }
        return groups;
    }

    /**
     * Encodes the first 64 characters, in order, into as many printable characters, each taken
     * from the running state after its character.
     */
    public String encodeChars(String input) {
        int counter = seed;
        int tmp = 0x1b45bc3a ^ Integer.reverse(counter);
        int alt = 457555002;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Signed comparison: whether XORing ch into counter keeps counter at least as large
            // decides between reseeding alt from tmp and reworking tmp.
            if ((counter ^ ch) >= counter) {
                alt = Integer.rotateRight(tmp, tmp & 31);
                counter ^= counter >> (ch & 31);
            } else {
                tmp -= tmp >> (seed & 31) ^ ((alt | seed) ^ alt & 0x13e);
            }
            int mixed = alt ^ Integer.rotateRight(counter, ch & 31) - (tmp + alt);
            counter = counter & 0x319 ^ (counter | tmp);
            alt = (mixed + seed) * 209 ^ (counter ^ seed);
            // & 0x3F gives 0..63 and adding 32 moves that to 32..95, the ASCII range from space to
            // underscore.
            char c = (char) (((Integer.rotateLeft(alt, 7) ^ counter ^ tmp) & 0x3F) + 32);
            out.append(c);
        }
        return out.toString();
    }

    /**
     * Passes salt2 through a new HashMixer8 and mixes the returned value with seed into one int,
     * so the result depends on that mixer as well as on seed.
     */
    public int scramble(int salt2) {
        int mixed = new HashMixer8().mixValue(salt2);
        int word = seed ^ mixed;
        int tmp = 0x1b45bcbf ^ Integer.bitCount(word);
        int alt = word - ((tmp | word) ^ tmp & 0x3a9) + 457555135;
        int rounds = 3;
        int zero;
        int shifted;
        // The body runs three times with the same alt and tmp, so zero is 0 and shifted ends as
        // tmp >>> (alt & 31).
        do {
            zero = alt - alt;
            shifted = tmp >>> (alt & 31) ^ zero;
        } while (--rounds > 0);
        // Parsed as (alt + seed) & 3, selecting one of four updates.
        int mode = alt + seed & 3;
        if (mode == 0) {
            shifted = Integer.rotateLeft(shifted, seed & 31);
        } else if (mode == 1) {
            tmp += Integer.rotateLeft(alt, shifted & 31) ^ zero;
        } else if (mode == 2) {
            tmp -= tmp >>> (shifted & 31);
        } else if (mode == 3) {
            tmp -= alt - mixed ^ alt - shifted;
        } else {
            tmp -= (shifted + shifted) * 889 + (alt - seed);
        }
        // Parsed as (rotateLeft(alt + (lowestOneBit(tmp) ^ tmp), 1) + tmp) ^ shifted;
        // lowestOneBit(tmp) ^ tmp clears tmp's lowest set bit, so 12 becomes 8.
        return Integer.rotateLeft(alt + (Integer.lowestOneBit(tmp) ^ tmp), 1) + tmp ^ shifted;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 input positions, carrying counter,
     * tmp and alt across positions, so the output length equals the capped input length.
     */
    public String encodeText(String input) {
        int counter = seed;
        int tmp = 0x1b45bd65 ^ Integer.reverse(counter);
        int alt = 457555301;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            int mixed = alt ^ ((counter | tmp) ^ counter & 0x124 ^ Integer.rotateRight(counter, counter & 31));
            int step = tmp + (counter ^ counter);
            // Three rounds rebuild counter from step and seed and then fold it into mixed, so
            // mixed absorbs each round's counter.
            for (int j = 3; j > 0; j--) {
                counter = (counter + step) * 831 + (step ^ seed);
                mixed += seed + mixed ^ (counter + step) * 329;
            }
            int sum = (mixed ^ step) + (counter << (step & 31));
            alt = mixed + (sum << (mixed & 31));
            tmp = (sum | alt) ^ sum & 0x21 ^ sum;
            // Parsed as ((rotateLeft(alt, 4) + tmp) ^ counter) & 0x3F, then offset by 32.
            char c = (char) (((Integer.rotateLeft(alt, 4) + tmp ^ counter) & 0x3F) + 32);
            out.append(c);
        }
        return out.toString();
    }

    /**
     * Returns an int array the length of the capped input, at most 32 and empty for null, carrying
     * counter and acc from one position to the next.
     */
    public int[] transformInts(int[] values) {
        int counter = seed;
        Integer.reverse(counter);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[limit];
        int acc = 457554664;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int[] terms = new int[3];
            // counter is shifted by acc's low bits and then by its own low bits to form acc, so
            // when both distances are 0, acc equals counter.
            int shifted = counter << (acc & 31);
            int shift = counter & 31;
            acc = shifted << shift;
            counter -= (acc >>> shift) + (acc + counter);
            terms[0] = (shifted | shifted) ^ shifted & 0x180;
            terms[1] = Integer.bitCount(shifted) ^ acc;
            // acc - acc is 0, so this term's pass rotates counter by 0 and subtracts counter
            // itself.
            terms[2] = acc - acc;
            for (int term : terms) {
                acc += Integer.rotateRight(counter, acc & 31) - Integer.rotateRight(counter, term & 31);
            }
            // Parsed as counter ^ (rotateLeft(acc, 1) - shifted).
            arr[i] = counter ^ Integer.rotateLeft(acc, 1) - shifted;
        }
        return arr;
    }

    /**
     * Both arguments meet in word, and a also sets the rotation of base, so the two play different
     * roles.
     */
    public int mixWord2(int a, int b) {
        int word = b ^ a ^ seed;
        int base = 0x1b45ba9b ^ Integer.bitCount(word);
        int alt = word + (Integer.rotateLeft(base, a & 31) - (word - 457554587)) - (457554587 + base);
        int mode = seed * base ^ 457554587 - (457554587 >>> (alt & 31));
        for (int i = 4; i > 0; i--) {
            // When rotating alt by mode's low bits does not give 9, alt becomes
            // highestOneBit(mode), because alt ^ alt cancels; mode is unchanged in that branch.
            if (Integer.rotateRight(alt, mode & 31) != 9) {
                alt ^= Integer.highestOneBit(mode) ^ alt;
            } else {
                mode -= mode * base + (alt >> (base & 31));
            }
        }
        // Parsed as (rotateLeft(mode, 7) - (base ^ (base + base) * 633)) ^ alt.
        return Integer.rotateLeft(mode, 7) - (base ^ (base + base) * 633) ^ alt;
    }

    /**
     * Like remapKeys, copies each entry under prefix + key + a hex tag, with values turned into
     * strings and a null map or prefix treated as empty; counter, tmp and acc carry across entries
     * in the input map's order.
     */
    public Map<String, String> remapKeysHex(Map<String, String> input, String prefix) {
        int counter = seed;
        int tmp = Integer.reverseBytes(counter) ^ 0x1b45bd21;
        int acc = 457555233;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int mixed;
            // Tests whether counter ^ h is positive; a zero or negative XOR takes the second
            // branch.
            if ((counter ^ h) >= 1) {
                acc += acc - acc + (tmp + seed);
                mixed = acc + counter;
            } else {
                mixed = tmp + acc ^ acc >> (h & 31);
            }
            for (int i = 1; i > 0; i--) {
                acc -= counter >> (counter & 31) ^ mixed + h;
                mixed -= mixed - acc;
            }
            // acc is rebuilt here from counter and seed only, so the key's hash reaches the tag
            // through mixed, step and tmp.
            acc = (counter | seed) ^ counter & 0x24b ^ counter + counter;
            int step = (counter + acc) * 833 ^ Integer.rotateLeft(acc, seed & 31) ^ mixed;
            tmp = seed * acc + (step + step);
            counter = acc + tmp;
            // The tag is the unsigned hex of rotateLeft(acc, 31) ^ counter ^ tmp, from 1 to 8
            // digits.
            String outKey = p + key + Integer.toHexString(Integer.rotateLeft(acc, 31) ^ counter ^ tmp);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many bytes; counter starts as the salt argument XORed with seed,
     * and tmp as that counter bit-reversed. tmp is never updated in the loop, so a byte reaches
     * the next output only through counter.
     */
    public byte[] mixBytesAlt(byte[] bytes, int salt) {
        int counter = salt ^ seed;
        int tmp = 0x1b45bac4 ^ Integer.reverse(counter);
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = bytes[i];
            int mix = Integer.rotateRight(tmp, seed & 31)
                    + (counter ^ (seed ^ tmp ^ Integer.rotateRight(tmp, counter & 31)) ^ Integer.highestOneBit(value));
            int rotated = Integer.rotateLeft(tmp, seed & 31);
            int low = rotated - (Integer.lowestOneBit(tmp) ^ rotated);
            // counter is rebuilt from tmp, seed and this byte's lowest set bit rather than its own
            // old value, so only the next byte's mix sees it.
            counter = low & 0x297 ^ (seed | low) ^ (Integer.lowestOneBit(value) ^ tmp);
            int shifted;
            if (((counter | mix) ^ counter & 0x9d) != mix) {
                mix += (tmp + value) * 371 ^ counter + counter;
                // Shifts by the byte's low five bits, which stay in 0..31 for negative bytes
                // because of the mask.
                shifted = (mix << (value & 31)) - (tmp ^ counter);
            } else {
                shifted = mix - seed;
            }
            byte outByte = (byte) (Integer.rotateLeft(shifted ^ mix, 12) ^ counter ^ tmp);
            result[i] = outByte;
        }
        return result;
    }

    /**
     * Groups up to 32 values into 15 buckets numbered 0..14, storing value ^ hash for each; the
     * TreeMap lists buckets in ascending number.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int counter = seed;
        Integer.reverse(counter);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int acc = 457554861;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int low = Integer.lowestOneBit(seed) ^ acc;
            int shift = counter & 31;
            // With shift 0 the rotation and the shift both return acc, their XOR is 0, and acc is
            // unchanged.
            acc += Integer.rotateRight(acc, shift) ^ acc >> shift;
            int mixed = low - (low * low + ((counter | counter) ^ counter & 0x56));
            int step = counter - acc * mixed;
            for (int j = 1; j > 0; j--) {
                acc ^= (acc ^ acc) + (acc + mixed) * 359;
                mixed -= seed + step - Integer.rotateRight(acc, mixed & 31);
            }
            int hash = mixed - (Integer.highestOneBit(seed) ^ step);
            if (acc - acc <= 20) {
                counter = step + (((step | step) ^ step & 0x30a) + Integer.rotateRight(acc, acc & 31));
                acc -= counter * counter ^ (seed + hash) * 223;
            } else {
                counter = step - (Integer.rotateRight(step, value & 31) - (step - seed));
            }
            // Masking off the sign bit before % 15 keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(acc, 4) ^ counter ^ hash) & 0x7FFFFFFF) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ hash);
        }
        return buckets;
    }

    /**
     * Returns salt clamped to 0..64 longs, with the salt argument serving as count and, via seed ^
     * salt, as starting state; pos runs from limit - 1 down to 0.
     */
    public List<Long> expandToLongsAlt(int salt) {
        int counter = seed ^ salt;
        int tmp = 0x1b45bb43 ^ Integer.reverse(counter);
        int acc = 457554755;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, salt));
        for (int i = 0; i < limit; i++) {
            int pos = limit - 1 - i;
            int shift = counter & 31;
            int base = acc - (tmp >> shift);
            int mixed = base + (base - base);
            for (int j = 3; j > 0; j--) {
                // False only when adding j wraps past Integer.MAX_VALUE: for tmp =
                // Integer.MAX_VALUE and j = 1 the sum is negative and the second branch runs.
                if (tmp + j > tmp) {
                    tmp += Integer.rotateLeft(tmp, shift) + (counter ^ tmp);
                } else {
                    tmp -= counter * mixed;
                }
            }
            tmp = (tmp | counter) ^ counter & 0x88;
            acc = mixed ^ ((counter | pos) ^ counter & 0x16b);
            // Multiplying by pos makes counter 0 for the last entry, where pos is 0.
            counter *= pos;
            long packed = ((long) (Integer.rotateLeft(acc, 29) - tmp ^ counter)) << 32;
            long lower = acc & 0xFFFFFFFFL;
            out.add(packed ^ lower);
        }
        return out;
    }

    /**
     * Counts trimmed strings from the first 32 entries under hex-tagged keys, as countStrings
     * does; each hash sets a shift in terms[1] and can feed counter, so tags depend on the strings
     * seen so far.
     */
    public Map<String, Integer> countPieces(String[] values) {
        int counter = seed;
        int tmp = Integer.reverseBytes(counter) ^ 0x1b45bd33;
        int acc = 457555251;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String raw = values[i];
            int hash = raw == null ? 0 : raw.hashCode();
            int[] terms = new int[2];
            int mixed = tmp - (Integer.highestOneBit(seed) ^ counter);
            terms[0] = mixed ^ acc * mixed - (mixed - acc) ^ Integer.highestOneBit(counter);
            // counter shifted left by the hash's low five bits; a null entry hashes as 0 and
            // leaves counter unshifted.
            terms[1] = counter << (hash & 31);
            for (int term : terms) {
                acc = (acc + counter) * 733 ^ Integer.rotateLeft(acc, term & 31);
            }
            // tmp is replaced by a rotation of counter, dropping its previous value.
            tmp = Integer.rotateLeft(counter, seed & 31);
            if (tmp * tmp != 24) {
                int rotated = Integer.rotateLeft(counter, tmp & 31);
                tmp += rotated - (tmp - seed);
                acc -= Integer.rotateRight(acc, seed & 31) + (tmp << (acc & 31));
            } else {
                counter ^= (hash + tmp) * 189;
            }
            // Parsed as counter ^= (reverse(seed) ^ counter) + (counter >>> (counter & 31)).
            counter ^= (Integer.reverse(seed) ^ counter) + (counter >>> (counter & 31));
            raw = values[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) - tmp ^ counter) & 31);
            Integer prev = out.get(key);
            int next = prev == null ? 1 : (prev + 1);
            out.put(key, next);
        }
        return out;
    }

    /**
     * Counts the first 64 characters, in order, into 15 buckets, adding 1 to 4 per character, so
     * the totals sum to between n and 4n for n counted characters; null or empty input gives 15
     * zeros.
     */
    public int[] histogram(String input) {
        int counter = seed;
        int tmp = 0x1b45bbe6 ^ Integer.reverseBytes(counter);
        int acc = 457554918;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int mixed = acc + ((counter | ch) ^ counter & 0x2a9);
            // Parsed as (counter + seed) & 3; mode 1 leaves mixed as is, while modes 2 and 3
            // rotate it by its own low bits.
            int mode = counter + seed & 3;
            if (mode == 0) {
                mixed += (mixed ^ seed) - (tmp ^ mixed);
            } else if (mode != 1) {
                mixed = Integer.rotateLeft(mixed, mixed & 31);
            }
            int scaled = (mixed + ch) * 837;
            int folded = mixed ^ (scaled ^ ch);
            counter = scaled + (seed + tmp - Integer.rotateLeft(tmp, ch & 31));
            acc = folded ^ (seed + folded) * 807 - ((ch | folded) ^ folded & 0x207);
            // The mask makes the value nonnegative before % 15; amount on the next line takes
            // tmp's low two bits plus one, so a tmp ending in binary 11 adds 4.
            int idx = ((Integer.rotateLeft(acc, 28) - tmp ^ counter) & 0x7FFFFFFF) % 15;
            int amount = (tmp & 3) + 1;
            buckets[idx] = buckets[idx] + amount;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, last to first, into one long; each value is XOR-folded to an int that
     * reaches the state only through acc.
     */
    public long foldLongsAlt(long[] values) {
        int counter = seed;
        int tmp = 0x1b45ba02 ^ Integer.reverseBytes(counter);
        int acc = 457554434;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[limit - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            for (int j = 1; j > 0; j--) {
                // Holds when adding seed does not raise acc: for seed <= 0 unless the sum wraps
                // below Integer.MIN_VALUE, and for positive seed only when it wraps past
                // Integer.MAX_VALUE.
                if (seed + acc <= acc) {
                    counter -= counter * counter ^ tmp * counter;
                } else {
                    tmp = acc * counter;
                }
            }
            if (tmp + counter < acc) {
                int sum = acc + (acc + seed - (Integer.lowestOneBit(seed) ^ tmp));
                tmp ^= (Integer.highestOneBit(seed) ^ counter) - sum * counter;
            } else {
                tmp += (tmp >> (tmp & 31)) - (Integer.lowestOneBit(counter) ^ tmp);
            }
            // counter becomes 2 * counter - seed, wrapping on overflow.
            counter += counter - seed;
            acc = (counter + tmp) * 483 - (counter + counter) - (counter - folded);
        }
        // The high half holds (rotateLeft(acc, 18) + tmp) ^ counter and the low half holds acc as
        // unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 18) + tmp ^ counter) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters, in order, into an int; round ^ seed starts counter, and each
     * character enters through tmp.
     */
    public int obtaLix(String input, int round) {
        int counter = round ^ seed;
        int tmp = 0x1b45bccf ^ Integer.reverse(counter);
        int acc = 457555151;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // & binds before ^, so counter loses (counter | tmp) ^ (counter & 0x35e).
            counter -= (counter | tmp) ^ counter & 0x35e;
            for (int j = 3; j > 0; j--) {
                tmp = (seed | counter) ^ counter & 0x187;
            }
            int sum = acc + (counter - seed);
            // sum + (counter - sum) equals counter under wrapping arithmetic, and tmp cancels in
            // the XOR group, so acc becomes counter ^ reverse(seed) ^ seed.
            acc = sum + (counter - sum) ^ (Integer.reverse(seed) ^ tmp ^ (tmp ^ seed));
            // The character enters tmp offset by counter and scaled by 597.
            tmp += (ch + counter) * 597;
        }
        // Parsed as (rotateLeft(acc, 20) + tmp) ^ counter.
        return Integer.rotateLeft(acc, 20) + tmp ^ counter;
    }

    /**
     * Folds up to 32 longs, last to first, into one long; idx from a rotation of tmp picks how
     * step is formed before acc is set from it.
     */
    public long foldLongsMix(long[] values) {
        int counter = seed;
        int tmp = 0x1b45bb39 ^ Integer.bitCount(counter);
        int acc = 457554745;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[limit - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            // Parsed as acc ^ (counter - folded).
            int mixed = acc ^ counter - folded;
            int step = mixed - (mixed ^ counter);
            int idx = Integer.rotateLeft(tmp, step & 31) & 3;
            if (idx == 0) {
                step = counter * counter;
            } else if (idx == 1) {
                step = counter * counter ^ (seed + tmp) * 77;
            } else if (idx == 2) {
                tmp += tmp + counter;
            } else if (idx == 3) {
                step -= ((tmp | step) ^ tmp & 0xd3) + (Integer.lowestOneBit(tmp) ^ tmp);
            } else {
                step -= Integer.rotateLeft(counter, tmp & 31) - (folded + tmp) * 661;
            }
            // counter is never reassigned in this loop, so it stays equal to seed and only tmp and
            // acc carry state.
            acc = step - seed * counter;
        }
        return (long) (Integer.rotateLeft(acc, 28) ^ counter ^ tmp) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * a enters word together with b but also sets rotations and one of the terms, so the two
     * arguments play different roles.
     */
    public int combineIntsAlt(int a, int b) {
        int word = b ^ a ^ seed;
        int base = 0x1b45bb11 ^ Integer.bitCount(word);
        int product = base * word;
        // Parsed as word ^ (word + word).
        int alt = word ^ word + word;
        // Signed test: a small or negative alt ^ a reworks alt; otherwise base absorbs seed.
        if ((alt ^ a) <= 27) {
            int mixed = alt ^ product - base - Integer.rotateRight(alt, a & 31);
            alt = mixed + mixed * base;
        } else {
            base += seed * base;
        }
        int[] terms = new int[3];
        int step = base - (Integer.bitCount(a) ^ base);
        terms[0] = Integer.reverseBytes(a) ^ step;
        terms[1] = step - product;
        terms[2] = step * step;
        for (int term : terms) {
            // Subtracting step - term + (alt - product) from step leaves term - (alt - product),
            // so each pass sets step from the current term; all terms were computed from the
            // starting step.
            step -= step - term + (alt - product);
        }
        int result = alt ^ (step + alt) * 295 - Integer.rotateRight(product, a & 31);
        // Parsed as result ^ (rotateLeft(result * result, 9) - step).
        return result ^ Integer.rotateLeft(result * result, 9) - step;
    }

    /**
     * Counts the first 64 characters into 15 buckets like histogram, but tmp is never updated
     * here, so every character adds the same amount, (tmp & 3) + 1, fixed by seed.
     */
    public int[] histogramAlt(String input) {
        int counter = seed;
        int tmp = Integer.reverseBytes(counter) ^ 0x1b45bacf;
        int acc = 457554639;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Parsed as (acc ^ ((tmp ^ (tmp & 0xae)) + rotateRight(acc, seed & 31))) + counter *
            // ch.
            acc = (acc ^ ((tmp | tmp) ^ tmp & 0xae) + Integer.rotateRight(acc, seed & 31)) + counter * ch;
            // Parsed as (acc - tmp) & 3, a mode from 0 to 3.
            int mode = acc - tmp & 3;
            int mixed;
            if (mode == 0) {
                mixed = counter ^ (tmp - acc) - (counter + tmp);
            } else if (mode == 1) {
                mixed = counter ^ counter * acc - (Integer.lowestOneBit(tmp) ^ tmp);
            } else if (mode == 2) {
                mixed = counter + (tmp - ch + (tmp << (counter & 31)));
            } else {
                mixed = counter ^ (acc ^ acc) - (tmp + counter);
            }
            counter = mixed - (acc + mixed);
            // The mask keeps the value nonnegative so idx stays in 0..14.
            int idx = ((Integer.rotateLeft(acc, 22) - tmp ^ counter) & 0x7FFFFFFF) % 15;
            int amount = (tmp & 3) + 1;
            buckets[idx] = buckets[idx] + amount;
        }
        return buckets;
    }

    /**
     * Encodes the first 64 characters, taken last to first, into printable characters 32..95, so
     * output position 0 corresponds to the last capped input character.
     */
    public String encodeCharsAlt(String input) {
        int counter = seed;
        int tmp = 0x1b45bdb3 ^ Integer.reverse(counter);
        int acc = 457555379;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            acc = acc + (Integer.rotateRight(counter, counter & 31) - (tmp + tmp) * 351) ^ (Integer.reverseBytes(seed) ^ counter);
            tmp = (tmp + counter) * 515;
            int d;
            // Signed equality; when seed ^ tmp equals counter, d and tmp are rebuilt from acc,
            // otherwise d is counter minus acc shifted right by ch's low bits.
            if ((seed ^ tmp) == counter) {
                d = counter - (Integer.rotateRight(acc, acc & 31) - (acc + counter) * 859);
                tmp = (acc ^ d) + (d - seed);
            } else {
                d = counter - (acc >>> (ch & 31));
            }
            counter = d ^ (Integer.lowestOneBit(seed) ^ tmp);
            // Six bits of the mix plus 32 give a character from space to underscore.
            char c = (char) (((Integer.rotateLeft(acc, 14) ^ counter ^ tmp) & 0x3F) + 32);
            out.append(c);
        }
        return out.toString();
    }

    /**
     * Scales up to 32 doubles by the factor (k + 1) / (|tmp| + 1), where k in 0..127 comes from
     * the running state, so every factor is positive and each output keeps its input's sign.
     */
    public double[] scaleDoubles(double[] values) {
        int counter = seed;
        int tmp = 0x1b45bca4 ^ Integer.reverse(counter);
        int acc = 457555108;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] arr = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so 1.0, 2.0 and 0.5,
            // whose low mantissa bits are all zero, give lo = 0.
            int lo = (int) Double.doubleToLongBits(values[i]);
            int mode = Integer.rotateRight(acc, seed & 31) & 3;
            if (mode == 0) {
                tmp -= (counter + lo) * 545;
            } else if (mode == 1) {
                Integer.rotateLeft(tmp, lo & 31);
            } else if (mode != 2) {
                counter += Integer.rotateRight(acc, seed & 31);
            }
            Integer.rotateRight(tmp, lo & 31);
            acc = counter ^ counter ^ tmp >> (tmp & 31);
            int mixed = counter ^ ((counter | tmp) ^ counter & 0x3bb);
            if ((seed ^ mixed) < mixed) {
                counter = mixed ^ acc + lo;
                acc ^= Integer.reverse(lo);
            } else {
                counter = mixed - (tmp + acc);
            }
            // Math.abs runs after widening tmp to double, so Integer.MIN_VALUE gives 2147483648.0
            // instead of staying negative and the divisor is at least 1; zeros, infinities and NaN
            // pass through the positive factor unchanged.
            arr[i] = values[i] * (((Integer.rotateLeft(acc, 9) ^ counter ^ tmp) & 0x7F) + 1.0)
                    / (Math.abs((double) tmp) + 1.0);
        }
        return arr;
    }

    /**
     * Mixes a and b into word, mid and offset, then takes the greatest common divisor of |a| and
     * |b|, each raised by a low byte of the mix plus one as in mixPairLong, and XORs it with the
     * mix.
     */
    public long mixLongPair(int a, int b) {
        int word = a ^ b ^ seed;
        int mid = 457554872;
        int base = (Integer.reverseBytes(word) ^ 0x1b45bbb8) + Integer.rotateLeft(457554872, 24);
        int alt = base - (base ^ a ^ 457554872 * base);
        // (word ^ alt) & 3 selects one of four updates to word or alt.
        int mode = (word ^ alt) & 3;
        if (mode == 0) {
            word -= alt + word;
        } else if (mode == 1) {
            word += seed * alt;
        } else if (mode == 2) {
            int product = seed * alt;
            alt = Integer.rotateLeft(alt, a & 31) + product;
        } else if (mode == 3) {
            word = Integer.rotateRight(alt, word & 31) + 393716816;
        } else {
            word += Integer.rotateLeft(457554872, word & 31);
        }
        int offset = alt + (457554872 - a);
        // Four rounds update mid from offset and word, then word from mid, each reading the
        // other's latest value.
        for (int loops = 4; loops > 0; loops--) {
            mid -= Integer.rotateRight(offset, mid & 31) + Integer.rotateLeft(word, a & 31);
            word += mid + mid ^ mid + word;
        }
        // Both operands are at least 1, and widening before Math.abs keeps Integer.MIN_VALUE
        // positive.
        long g = Math.abs((long) a) + (word & 0xFF) + 1L;
        long h = Math.abs((long) b) + (mid & 0xFF) + 1L;
        while (h != 0) {
            long t = g % h;
            g = h;
            h = t;
        }
        // Parsed as g ^ (word ^ (rotateLeft(mid, 16) + offset)), with the int part sign-extended
        // to long.
        return g ^ (word ^ Integer.rotateLeft(mid, 16) + offset);
    }

    /**
     * Returns one mixed int per input, up to 32, carrying counter, tmp and acc across positions;
     * each input enters through its bit reversal and its highest one bit.
     */
    public int[] mixIntsAlt(int[] values) {
        int counter = seed;
        int tmp = 0x1b45bd23 ^ Integer.reverseBytes(counter);
        int acc = 457555235;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // Parsed as (tmp - acc) & 3, a mode from 0 to 3.
            int mode = tmp - acc & 3;
            if (mode == 0) {
                counter ^= tmp * acc;
            } else if (mode == 1) {
                acc ^= (seed | acc) ^ acc & 0x186;
            } else if (mode == 2) {
                acc -= (acc + acc) * 835 - (seed + tmp) * 251;
            } else if (mode == 3) {
                tmp -= tmp * counter ^ tmp - value;
            } else {
                counter += seed * acc;
            }
            int mixed = acc + (Integer.reverse(value) ^ acc);
            int sum = counter + (seed + tmp);
            // highestOneBit of a negative value is Integer.MIN_VALUE, so a negative input flips
            // the sign bit of sum here.
            counter = (Integer.highestOneBit(value) ^ sum) - (sum + sum) * 313;
            tmp = tmp + mixed - (seed * counter + (Integer.reverseBytes(counter) ^ mixed));
            acc = mixed ^ tmp >> (tmp & 31);
            // Parsed as (rotateLeft(acc, 25) + tmp) ^ counter.
            arr[i] = Integer.rotateLeft(acc, 25) + tmp ^ counter;
        }
        return arr;
    }

    /**
     * Splits the first 64 characters, read in order, closing a piece after any character where bit
     * 1 of the final mix is clear; joining the pieces gives the capped input unchanged, and null
     * or empty input gives an empty list.
     */
    public List<String> splitRunsAlt(String input) {
        int counter = seed;
        int tmp = 0x1b45ba32 ^ Integer.reverse(counter);
        int acc = 457554482;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            for (int j = 2; j >= 0; j--) {
                if ((tmp + j) * 745 != j) {
                    counter += acc << (tmp & 31);
                } else {
                    tmp = (counter | j) ^ counter & 0x292;
                }
            }
            int sum = counter ^ counter + tmp;
            int doubled = sum + (seed + sum);
            int mixed = (doubled & 0x26f ^ (doubled | acc)) + (acc + acc);
            for (int j = 0; j < 2; j++) {
                if (mixed >>> (tmp & 31) != 29) {
                    tmp ^= Integer.reverse(acc) ^ tmp;
                } else {
                    acc = acc - tmp - (acc ^ tmp);
                }
            }
            // tmp ^ tmp is 0, so counter becomes mixed minus (reverse(ch) ^ acc), where reversing
            // the char moves its bits into the upper half of the int.
            counter = mixed - ((tmp ^ tmp) + (Integer.reverse(ch) ^ acc));
            acc -= tmp - counter - (seed ^ acc);
            cur.append(ch);
            // Parsed as (rotateLeft(acc, 25) ^ counter ^ tmp) & 2.
            if (((Integer.rotateLeft(acc, 25) ^ counter ^ tmp) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Scales up to 32 doubles by positive factors (k + 1) / (|tmp| + 1) with k in 0..127, like
     * scaleDoubles but with its own state update.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int counter = seed;
        int tmp = 0x1b45bac8 ^ Integer.reverse(counter);
        int acc = 457554632;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] arr = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Keeps the low 32 bits of the value's bit pattern, which are 0 for doubles such as
            // 1.0 with short mantissas.
            int lo = (int) Double.doubleToLongBits(values[i]);
            for (int j = 2; j > 0; j--) {
                tmp ^= (counter | lo) ^ counter & 0x39a;
                acc ^= seed ^ acc;
            }
            // acc becomes 3 * acc + counter + seed, wrapping on overflow.
            acc += counter + seed + (acc + acc);
            // Parsed as counter ^ (counter << (acc & 31)); a shift distance of 0 gives 0.
            int mixed = counter ^ counter << (acc & 31);
            tmp += seed + acc;
            counter = mixed + ((acc + mixed) * 591 + (Integer.lowestOneBit(tmp) ^ acc));
            arr[i] = values[i] * (((Integer.rotateLeft(acc, 5) - tmp ^ counter) & 0x7F) + 1.0)
                    / (Math.abs((double) tmp) + 1.0);
        }
        return arr;
    }

    /**
     * Returns the last index among the first 32 values whose mixed value equals needle, or -1 when
     * none does; the loop keeps going after a match, so a later match replaces an earlier one.
     * needle also seeds counter through seed ^ needle.
     */
    public int indexOfMatch(int[] values, int needle) {
        int counter = seed ^ needle;
        int tmp = 0x1b45bd14 ^ Integer.bitCount(counter);
        int acc = 457555220;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            for (int j = 1; j >= 0; j--) {
                // Two passes with j = 1 then 0 each add seed + tmp and tmp + j, so acc grows by 2
                // * (seed + 2 * tmp) + 1.
                acc = acc + (seed + tmp) + (tmp + j);
            }
            tmp = (acc ^ acc) - (tmp + acc) * 921;
            acc = acc - ((tmp >>> (acc & 31)) - (Integer.highestOneBit(value) ^ acc)) - (tmp ^ tmp);
            // Parsed as (counter & 0x1b0) ^ (value | counter).
            counter = counter & 0x1b0 ^ (value | counter);
            // Parsed as ((rotateLeft(acc, 12) - tmp) ^ counter) == needle.
            if ((Integer.rotateLeft(acc, 12) - tmp ^ counter) == needle) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Counts trimmed strings from the first 32 entries under hex-tagged keys, as countStrings
     * does; each hash feeds acc and counter, so tags depend on the strings seen so far.
     */
    public Map<String, Integer> countPiecesAlt(String[] values) {
        int counter = seed;
        int tmp = Integer.reverseBytes(counter) ^ 0x1b45ba86;
        int acc = 457554566;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String raw = values[i];
            int hash = raw == null ? 0 : raw.hashCode();
            acc = acc + (tmp * hash ^ counter * acc) ^ seed * tmp;
            counter -= (tmp >> (hash & 31)) - acc * counter;
            // Runs once with remaining = 0, and highestOneBit(0) is 0, so the second branch
            // subtracts (tmp * counter) ^ tmp.
            for (int j = 1; j > 0; j--) {
                int remaining = j - 1;
                if (((counter | seed) ^ counter & 0x14c) <= counter) {
                    tmp += (seed + tmp) * 335;
                } else {
                    acc -= tmp * counter ^ (Integer.highestOneBit(remaining) ^ tmp);
                }
            }
            raw = values[i];
            // The tag is masked to 0..31 and appended as one or two hex digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ counter ^ tmp) & 31);
            Integer prev = out.get(key);
            int next = prev == null ? 1 : (prev + 1);
            out.put(key, next);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, in order, into an int, with seed ^ round starting counter;
     * each character enters counter through (counter + ch) * 479 and tmp through counter - ch.
     */
    public int hashTextAlt(String input, int round) {
        int counter = seed ^ round;
        int tmp = 0x1b45bc56 ^ Integer.reverseBytes(counter);
        int acc = 457555030;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Signed test of counter rotated by seed & 31; zero or negative rotations take the
            // second branch, where bitCount(1) is 1.
            if (Integer.rotateRight(counter, seed & 31) >= 1) {
                tmp -= counter + tmp;
            } else {
                counter -= counter - acc ^ (Integer.bitCount(1) ^ acc);
            }
            counter += counter ^ acc ^ (counter + ch) * 479;
            acc ^= (seed + acc) * 71;
            tmp -= Integer.rotateRight(tmp, counter & 31) - (counter - ch);
            // Three passes with j = 2, 1, 0; each rebuilds acc from tmp alone, so acc ends as a
            // function of tmp before the j = 0 update.
            for (int j = 2; j >= 0; j--) {
                acc = Integer.reverse(tmp) ^ tmp ^ Integer.rotateRight(tmp, tmp & 31);
                tmp += ((tmp | tmp) ^ tmp & 0x288) - (tmp + j) * 821;
            }
        }
        // Parsed as (rotateLeft(acc, 25) + tmp) ^ counter.
        return Integer.rotateLeft(acc, 25) + tmp ^ counter;
    }

    /**
     * Scales up to 32 doubles by positive factors (k + 1) / (|tmp| + 1) with k in 0..127, each
     * value's low 32 bits choosing how c is formed.
     */
    public double[] scaleDoublesMix(double[] values) {
        int counter = seed;
        int tmp = 0x1b45bc58 ^ Integer.bitCount(counter);
        int acc = 457555032;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] arr = new double[limit];
        for (int i = 0; i < limit; i++) {
            int lo = (int) Double.doubleToLongBits(values[i]);
            int c;
            if (((acc | lo) ^ acc & 0x270) <= counter) {
                int folded = tmp ^ lo;
                c = folded - (Integer.reverseBytes(tmp) ^ folded ^ folded - tmp);
            } else {
                c = Integer.lowestOneBit(acc) ^ tmp;
            }
            int shift = c & 31;
            tmp -= (acc >> shift) - (tmp - lo);
            // + binds tighter than <<, so the whole sum acc + (tmp * seed - (tmp ^ c)) is shifted
            // left by seed & 31.
            int shifted = acc + (tmp * seed - (tmp ^ c)) << (seed & 31);
            int mixed = shifted ^ (lo + shifted) * 451;
            int mode = (tmp ^ tmp) & 3;
            if (mode == 0) {
                counter = c ^ (Integer.rotateRight(c, shift) ^ (c ^ c));
            } else if (mode == 1) {
                counter = c - (tmp - mixed);
            } else {
                counter = c ^ seed + tmp;
            }
            // mixed - mixed is 0, so acc takes mixed.
            acc = mixed - (mixed - mixed);
            arr[i] = values[i] * (((Integer.rotateLeft(acc, 12) ^ counter ^ tmp) & 0x7F) + 1.0)
                    / (Math.abs((double) tmp) + 1.0);
        }
        return arr;
    }

    /**
     * Maps up to 32 bytes to as many bytes; counter starts as the salt argument XORed with seed,
     * and each byte enters through tmp + value before the mode step.
     */
    public byte[] mixBytesKeyed(byte[] bytes, int salt) {
        int counter = salt ^ seed;
        int tmp = 0x1b45bcb5 ^ Integer.reverse(counter);
        int acc = 457555125;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = bytes[i];
            int sum = counter + (((tmp | acc) ^ tmp & 0x2cc) + (counter ^ counter));
            int tmp2 = sum - ((tmp + value) * 331 + (seed + sum) * 79);
            counter = tmp2 + (tmp2 - acc);
            acc ^= Integer.bitCount(tmp) ^ counter;
            // Parsed as ((tmp | counter) ^ (tmp & 0x28d)) & 3.
            int mode = ((tmp | counter) ^ tmp & 0x28d) & 3;
            if (mode == 0) {
                acc -= counter - tmp - (Integer.reverseBytes(tmp) ^ acc);
            } else if (mode == 1) {
                acc -= (acc | acc) ^ acc & 0x1fe;
            } else if (mode == 2) {
                tmp ^= (tmp ^ acc) + acc * tmp;
            } else if (mode == 3) {
                tmp -= acc << (counter & 31);
            } else {
                counter ^= tmp - value;
            }
            // counter - counter cancels, so each pass sets counter to acc - (lowestOneBit(seed) ^
            // tmp); acc and tmp do not change in the loop, so all four passes give that same
            // value.
            for (int depth = 0; depth < 4; depth++) {
                counter -= counter - acc + (Integer.lowestOneBit(seed) ^ tmp);
            }
            // The byte cast keeps the low 8 bits of rotateLeft(acc, 23) ^ counter ^ tmp.
            byte out = (byte) (Integer.rotateLeft(acc, 23) ^ counter ^ tmp);
            result[i] = out;
        }
        return result;
    }

    /**
     * Splits the first 64 characters read last to first, closing a piece after any character where
     * bits 0 and 2 of the mix are both clear; joining the pieces gives the capped text reversed.
     */
    public List<String> splitRunsMix(String input) {
        int counter = seed;
        int tmp = 0x1b45bc61 ^ Integer.reverseBytes(counter);
        int acc = 457555041;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int sum = counter + (Integer.highestOneBit(acc) ^ acc);
            int t8 = tmp ^ ((seed + tmp) * 761 ^ (acc ^ ch));
            counter = sum + (Integer.rotateLeft(sum, t8 & 31) - (t8 - ch));
            for (int j = 1; j > 0; j--) {
                int remaining = j - 1;
                // The loop runs once with remaining = 0 and highestOneBit(0) is 0, so this tests
                // whether counter is 0; only then is acc rotated, otherwise t8 becomes seed.
                if ((Integer.highestOneBit(remaining) ^ counter) == remaining) {
                    acc = Integer.rotateRight(acc, counter & 31);
                } else {
                    t8 -= t8 - seed;
                }
            }
            int k;
            // Signed comparison of reverseBytes(t8) ^ acc with acc decides how k is formed.
            if ((Integer.reverseBytes(t8) ^ acc) > acc) {
                acc = (t8 >>> (acc & 31)) + (t8 + ch);
                k = t8 ^ t8 + t8;
            } else {
                k = t8 - (((counter | ch) ^ counter & 0x190) + (acc + counter) * 493);
            }
            int turned = k ^ Integer.rotateRight(counter, k & 31);
            tmp = turned + (((seed | turned) ^ turned & 0x202) + ((acc | acc) ^ acc & 0x17c));
            cur.append(ch);
            // Parsed as ((rotateLeft(acc, 31) + tmp) ^ counter) & 5.
            if (((Integer.rotateLeft(acc, 31) + tmp ^ counter) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Counts trimmed strings from the first 32 entries under hex-tagged keys, as countStrings
     * does, with only tmp carried across entries; each hash rotates bias into tmp, so tags depend
     * on earlier strings.
     */
    public Map<String, Integer> countPiecesMix(String[] values) {
        int tmp = 0x1b45bd06 ^ Integer.reverseBytes(seed);
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String raw = values[i];
            int hash = raw == null ? 0 : raw.hashCode();
            int m = (seed + tmp) * 623;
            int bias;
            // Signed test; when tmp ^ m is below 10, bias is tmp itself, since tmp ^ tmp adds
            // nothing.
            if ((tmp ^ m) < 10) {
                bias = tmp + (tmp ^ tmp);
            } else {
                bias = 457555206 + m - (m >>> 6);
            }
            // The hash's low five bits set the rotation, so a null or empty entry, hashing to 0,
            // gives tmp = 2 * bias.
            tmp = bias + Integer.rotateRight(bias, hash & 31);
            int shifted = m >> 6;
            raw = values[i];
            // shifted ^ shifted is 0 and + binds before ^, so the tag is (shifted ^ 0x1b45bd02 ^
            // (rotateLeft(457555206, 20) + tmp)) & 31, written as one or two hex digits.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((shifted - (shifted ^ shifted) ^ 0x1b45bd02 ^ Integer.rotateLeft(457555206, 20) + tmp) & 31);
            Integer prev = out.get(key);
            int next = prev == null ? 1 : (prev + 1);
            out.put(key, next);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 7 buckets, adding 1 to 4 per character from tmp's low
     * two bits; null or empty input returns seven zeros.
     */
    public int[] histogramMix(String input) {
        int counter = seed;
        int tmp = 0x1b45bc33 ^ Integer.bitCount(counter);
        int acc = 457554995;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int doubled = acc + acc;
            int mixed = tmp - ((seed + acc) * 177 + doubled);
            for (int j = 3; j > 0; j--) {
                // Signed, wrapping test over three passes: the first branch rebuilds counter from
                // mixed, ch and acc, and the second reworks mixed.
                if (counter * mixed >= mixed) {
                    counter = mixed ^ ch ^ Integer.rotateLeft(acc, mixed & 31);
                } else {
                    mixed -= seed * acc ^ (Integer.highestOneBit(acc) ^ mixed);
                }
            }
            acc = (acc & 0xde ^ (seed | acc)) + doubled * 737;
            // mixed cancels in the XOR, so tmp becomes reverse(ch), the character's bits moved
            // into the upper half.
            tmp = mixed ^ (Integer.reverse(ch) ^ mixed);
            if (((seed | tmp) ^ tmp & 0x32a) >= 26) {
                tmp -= (ch + acc) * 61;
                counter = Integer.highestOneBit(acc) ^ acc;
            } else {
                counter ^= (acc | counter) ^ acc & 0x233;
            }
            int h = Integer.rotateLeft(acc, 12) + tmp ^ counter;
            // h & Integer.MAX_VALUE clears the sign bit so % 7 stays in 0..6.
            int idx = (h & Integer.MAX_VALUE) % 7;
            int increment = (tmp & 3) + 1;
            buckets[idx] = buckets[idx] + increment;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read last to first, into an array, closing a piece after any
     * character where bit 2 of the mix is clear; joining the pieces gives the capped text
     * reversed, and null or empty input gives an empty array.
     */
    public String[] splitPieces(String input) {
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int st = seed;
        int key = 0x1b45bdb1 ^ Integer.reverse(st);
        int h = 457555377;
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int sum = h + key;
            int s1 = st - sum + seed;
            // The low two bits of h + key pick the update: 0 resets key from h, 1 folds the
            // character's lowest set bit into key, and 2 or 3 change h.
            int mode = sum & 3;

            if (mode == 0) {
                key = h - seed;
            } else if (mode == 1) {
                key ^= s1 - h - (Integer.lowestOneBit(c) ^ key);
            } else {
                h ^= ((key | seed) ^ key & 0x3d0) + s1 * s1;
            }

            int turned = s1 ^ Integer.rotateRight(key, h & 31);
            st = turned - (seed + turned);

            sb.append(c);
            // Parsed as (rotateLeft(h, 5) ^ st ^ key) & 4, so only bit 2 decides the split.
            int probe = (Integer.rotateLeft(h, 5) ^ st ^ key) & 4;
            if (probe == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        // toArray with an array sized to the list fills and returns that array with the pieces in
        // order.
        return parts.toArray(new String[parts.size()]);
    }
}
